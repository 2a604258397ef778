package com.syvivan.syvivan.component.authenticate.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile screen's "delete account" (PeopleProfileDetailFragment2, token only). A successful run deletes the seeded
 * user the other tests sign in as, so only the refusal is run here: no 4434 (which wipes the local session) is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteUserJobTest {

    @Test
    public void deleteWithAnExpiredTokenIsRefusedAndKeepsTheSession() {
        Map<String, String> params = new HashMap<>(Collections.singletonMap("token", "expired"));
        List<Object> configs = posted(EventBuses.BUS_CONFIG, () -> {
            List<Object> errors = posted(EventBuses.BUS_EXCEPTION, new DeleteUserJob(url(R.string.url_account_info_del), params));
            assertEquals(4, first(errors, BaseExceptionEvent.class).getException().getErrorCode());
        });
        for (Object e : configs) {
            assertFalse(e instanceof EventBuses.EventConfig && ((EventBuses.EventConfig) e).getConfigType() == 4434);
        }
    }
}
