/*
 * Signs in through SignIn.authenticate with the right password and with a wrong one, then checks
 * each reply. Success must carry both tokens, and refusal must carry error code 4.
 */
package com.syvivan.syvivan.common.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.parser.JSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServer;

/** RASEncryptionKeyJob + ExchangeAccount.authenticate (ExchangeLoginJob) with the password encrypted as LoginActivity does. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void seededUserSignsIn() throws Exception {
        // The listener is opened before authenticating because the login reply is posted later,
        // and only events seen while the listener is open get queued.
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            SignIn.authenticate(StandInServer.SEED_PASSWORD);
            // Config events of other types are skipped until type 4104 arrives.
            ExchangeLoginResponse reply = JSONParser.parse(config.config(4104).getResponse(), ExchangeLoginResponse.class);
            assertFalse(reply.getAuthToken().isEmpty());
            assertFalse(reply.getToken().isEmpty());
        }
    }

    @Test
    public void wrongPasswordIsRefusedWithItsCode() throws Exception {
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            SignIn.authenticate(StandInServer.SEED_PASSWORD + "x");
            // Only the first BaseExceptionEvent within the 10-second wait is read.
            assertEquals(4, errors.errorCode());
        }
    }
}
