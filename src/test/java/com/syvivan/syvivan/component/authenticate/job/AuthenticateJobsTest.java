/*
 * Runs the sign-up and password jobs in the order their screens use: send the validation mail,
 * read the code from AppHost.server().mailbox, validate it, then set or reset a password with
 * DES-encrypted values whose key is RSA-encrypted using a freshly fetched public key. login() then
 * exchanges the password for an auth token and uses ChkVerifyUserJob to get a session token for
 * the terms, delete and device tests. Each test signs up a new, unique address, so tests share no
 * account state. Failures are read from BUS_EXCEPTION by code, and successes from BUS_CONFIG or
 * BUS_COMPONENTS.
 */
package com.syvivan.syvivan.component.authenticate.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.ExchangeLoginJob;
import com.syvivan.syvivan.common.job.RASEncryptionKeyJob;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.model.Policy;
import com.syvivan.syvivan.component.authenticate.model.TermsOfUserResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.job.ChkVerifyUserJob;
import com.syvivan.syvivan.component.settings.job.SettingDeviceListJob;
import com.syvivan.syvivan.component.settings.model.SettingDevice;
import com.syvivan.syvivan.component.settings.model.SettingDeviceListResponse;
import com.syvivan.syvivan.component.home.model.ChkVerifyUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-up and password screens' jobs (mail send, code entry, set password, reset password, terms) with the params
 * those screens send, for new users of the seeded station.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateJobsTest {
    /**
     * A counter shared by all tests in the JVM, so two addresses made in the same nanosecond still
     * differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private static String newEmail() {
        return "new" + System.nanoTime() + "-" + SEQ.incrementAndGet() + "@example.com";
    }

    /**
     * Unlike the helpers in the common job tests, this one seeds no appId; callers that need it
     * pass it themselves.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** ProLoginAuthenticationMailSendActivity's request; returns the code the server mailed. */
    private static String sendMail(String email, String passwordChange) throws Exception {
        // passwordChange is "N" for a sign-up and "Y" for a password reset, as used by signUp and
        // the reset test.
        Map<String, String> p = params("email", email, "firstName", "New", "lastName", "User", "language", "en",
                "company", "", "message", "", "appId", "com.syvivan.kggroupdcs", "passwordChange", passwordChange);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new PreSendValidationMailJob(SignIn.url(R.string.url_policy_validate), p).run();
            config.config(4383);
        }
        // Every non-digit character of the mail is removed, so the result is all the digits in the
        // mail joined together; the first test checks that there are six.
        return AppHost.server().mailbox(email).replaceAll("\\D", "");
    }

    private static Policy.Stage validate(int urlRes, String email, String code) throws Exception {
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            // The validation result is awaited on BUS_COMPONENTS as a Policy.Stage value, not as
            // an event code.
            new ValidateCodeJob(SignIn.url(urlRes), params("code", code, "email", email, "macAddress", "test-device")).run();
            return comp.await(Policy.Stage.class);
        }
    }

    /** SetPasswordActivity / ResetPasswordActivity: password and its confirmation DES-encrypted, the key RSA-encrypted. */
    private static Map<String, String> passwordParams(String email, String password, String confirm) throws Exception {
        String publicKey;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // A public key is fetched on every call; the 4190 response string is used directly as
            // the RSA key.
            new RASEncryptionKeyJob(SignIn.url(R.string.url_raskey_public), params("macAddress", "test-device"), null).run();
            publicKey = config.config(4190).getResponse();
        }
        DESEncrypter des = new DESEncrypter();
        // A random 24-character key is set on the DES encrypter, which then encrypts both the
        // password and its confirmation; the key itself travels RSA-encrypted in cryptKey.
        String key = StringUtils.asciiout(24);
        des.encryptKeySet(key);
        return params("email", email, "password", des.encrypt(password), "passwordIdentify", des.encrypt(confirm),
                "cryptKey", RSAEncrypter.encryptRSA(key, publicKey), "macAddress", "test-device");
    }

    /**
     * Sign-up must go in this order: mail, then code validation, which must report
     * NeedToSetPassword, then SetPasswordJob, whose success is event 4102.
     */
    private static void signUp(String email, String password) throws Exception {
        assertEquals(Policy.Stage.NeedToSetPassword,
                validate(R.string.url_policy_validate_validation_code, email, sendMail(email, "N")));
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new SetPasswordJob(SignIn.url(R.string.url_pwdset), passwordParams(email, password, password),
                    PreferenceManager.getInstance(RuntimeEnvironment.getApplication())).run();
            config.config(4102);
        }
    }

    /** LoginActivity's login and user check; returns the session token. */
    private static String login(String email, String password) throws Exception {
        return login(email, password, "test-device");
    }

    /**
     * The login fields are added to a password-params map, so the request also carries
     * passwordIdentify and cryptKey. The auth token from 4104 is then exchanged through
     * ChkVerifyUserJob for the session token.
     */
    private static String login(String email, String password, String device) throws Exception {
        Map<String, String> p = passwordParams(email, password, password);
        p.put("login_id", email);
        p.put("login_fullid", email);
        p.put("device_platform", "Android");
        p.put("mac_address", device);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG);
             SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new ExchangeLoginJob(SignIn.url(R.string.url_login), p).run();
            String auth = JSONParser.parse(config.config(4104).getResponse(), ExchangeLoginResponse.class).getAuthToken();
            new ChkVerifyUserJob(SignIn.url(R.string.url_channel_user_chk),
                    params("authToken", auth, "email", email, "language", "en")).run();
            return comp.await(ChkVerifyUser.class).getToken();
        }
    }

    @Test
    public void validationMailIsSentToANewAddressAndABadOneIsRefused() throws Exception {
        // A newly mailed code has six digits, as counted after sendMail strips the non-digits.
        assertEquals(6, sendMail(newEmail(), "N").length());
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            new PreSendValidationMailJob(SignIn.url(R.string.url_policy_validate), params("email", "no-at-sign")).run();
            // An address with no @ sign is refused with error 13.
            assertEquals(13, errors.errorCode());
        }
    }

    @Test
    public void onlyTheMailedCodeValidatesAndAResendReplacesIt() throws Exception {
        String email = newEmail();
        String first = sendMail(email, "N");
        // The wrong code is chosen so that it cannot equal the real one, even when the mailed code
        // is itself 000000.
        String wrong = first.equals("000000") ? "111111" : "000000";
        assertEquals(Policy.Stage.ValidationError, validate(R.string.url_policy_validate_validation_code, email, wrong));

        // PreLoginAuthenticationActivity's "resend": a new code; the first no longer counts
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new SendValidationMailJob(SignIn.url(R.string.url_policy_validate),
                    params("email", email, "passwordChange", "N", "language", "en")).run();
            config.config(4232);
        }
        String second = AppHost.server().mailbox(email).replaceAll("\\D", "");
        // A resend may by chance repeat the same digits, so the old code is checked for rejection
        // only when the two codes differ.
        if (!second.equals(first)) {
            assertEquals(Policy.Stage.ValidationError, validate(R.string.url_policy_validate_validation_code, email, first));
        }
        assertEquals(Policy.Stage.NeedToSetPassword, validate(R.string.url_policy_validate_validation_code, email, second));
    }

    @Test
    public void setPasswordNeedsMatchingConfirmationThenTheUserIsValidated() throws Exception {
        String email = newEmail();
        validate(R.string.url_policy_validate_validation_code, email, sendMail(email, "N"));
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            // Mismatched password and confirmation are refused with error 17; null is passed where
            // SetPasswordJob takes a PreferenceManager.
            new SetPasswordJob(SignIn.url(R.string.url_pwdset), passwordParams(email, "Secret1!", "Secret2!"), null).run();
            assertEquals(17, errors.errorCode());
        }
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new SetPasswordJob(SignIn.url(R.string.url_pwdset), passwordParams(email, "Secret1!", "Secret1!"), null).run();
            config.config(4102);
        }
        // the "next" button's check (no code) now says the user has a password
        assertEquals(Policy.Stage.Validated, validate(R.string.url_policy_validate_validation_check, email, ""));
        // Signing in with the new password proves the password was stored.
        assertTrue(login(email, "Secret1!").length() > 0);
    }

    @Test
    public void passwordResetWithTheMailedCodeChangesThePassword() throws Exception {
        String email = newEmail();
        signUp(email, "Before1!");
        String code = sendMail(email, "Y");
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            new ResetPwdValidateCodeJob(SignIn.url(R.string.url_validate_pwd_verify),
                    params("code", code.equals("000000") ? "111111" : "000000", "email", email)).run();
            assertEquals(12, errors.errorCode());
        }
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new ResetPwdValidateCodeJob(SignIn.url(R.string.url_validate_pwd_verify), params("code", code, "email", email)).run();
            // The code check (4103) must succeed before ResetPasswordJob runs; the reset itself
            // answers 4108.
            config.config(4103);
            new ResetPasswordJob(SignIn.url(R.string.url_pwdchange), passwordParams(email, "After1!", "After1!"), null).run();
            config.config(4108);
        }
        assertTrue(login(email, "After1!").length() > 0);
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            Map<String, String> old = passwordParams(email, "Before1!", "Before1!");
            old.put("login_fullid", email);
            new ExchangeLoginJob(SignIn.url(R.string.url_login), old).run();
            // The old password is now refused with error 4.
            assertEquals(4, errors.errorCode());
        }
    }

    @Test
    public void termsAreShownPerTypeAndDisagreeingDeletesTheAccount() throws Exception {
        String email = newEmail();
        signUp(email, "Terms1!");
        String token = login(email, "Terms1!");
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // Type "S" with true answers as 4429 and type "P" with false as 4430; different titles
            // show that the two types return different terms.
            new TermsOfUserJob(SignIn.url(R.string.url_term_of_user), params("token", token, "type", "S", "language", "en"), true).run();
            TermsOfUserResponse station = JSONParser.parse(config.config(4429).getResponse(), TermsOfUserResponse.class);
            new TermsOfUserJob(SignIn.url(R.string.url_term_of_user), params("token", token, "type", "P", "language", "en"), false).run();
            TermsOfUserResponse app = JSONParser.parse(config.config(4430).getResponse(), TermsOfUserResponse.class);
            assertNotEquals(station.getTitle(), app.getTitle());
            assertTrue(station.getContent().length() > 0);

            // Deleting answers 4434; the second delete below, with the same token, fails with
            // error 4 because the account is gone.
            new DeleteUserJob(SignIn.url(R.string.url_account_info_del), params("token", token)).run();
            config.config(4434);
        }
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            new DeleteUserJob(SignIn.url(R.string.url_account_info_del), params("token", token)).run();
            assertEquals(4, errors.errorCode());
        }
    }

    /**
     * Collects the MAC address of every device in the device-list reply, in order.
     */
    private static List<String> devices(String reply) {
        List<String> macs = new ArrayList<>();
        for (SettingDevice d : JSONParser.parse(reply, SettingDeviceListResponse.class).getDeviceList()) {
            macs.add(d.getMacAddress());
        }
        return macs;
    }

    @Test
    public void deviceResetForgetsTheDeviceForItsUser() throws Exception {
        String email = newEmail();
        // Each run uses a unique device name, so the contains checks cannot match a device
        // registered by another test.
        String device = "reset-" + System.nanoTime();
        signUp(email, "Reset1!");
        String token = login(email, "Reset1!", device);
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new SettingDeviceListJob(SignIn.url(R.string.url_setting_device_list), params("token", token)).run();
            assertTrue(devices(comp.config(4374).getResponse()).contains(device));

            // MyFirebaseMessagingService.asyncResetDevice's request (ErrorCodeHelper code 31)
            new DeviceResetJob(SignIn.url(R.string.url_device_reset),
                    params("appId", "com.syvivan.kggroupdcs", "mac_address", device)).run();
            new SettingDeviceListJob(SignIn.url(R.string.url_setting_device_list), params("token", token)).run();
            assertFalse(devices(comp.config(4374).getResponse()).contains(device));
        }
    }
}
