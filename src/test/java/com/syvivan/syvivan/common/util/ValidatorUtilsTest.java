/*
 * Checks ValidatorUtils.isValidEmail on a full address, an address with nothing after @, the empty
 * string and null, where only the full address passes.
 */
package com.syvivan.syvivan.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The e-mail entry screen accepts only a whole, well-formed address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidatorUtilsTest {
    @Test
    public void emailMustBeWholeAddress() {
        assertTrue(ValidatorUtils.isValidEmail("user@example.com"));
        assertFalse(ValidatorUtils.isValidEmail("user@"));
        assertFalse(ValidatorUtils.isValidEmail(""));
        assertFalse(ValidatorUtils.isValidEmail(null));
    }
}
