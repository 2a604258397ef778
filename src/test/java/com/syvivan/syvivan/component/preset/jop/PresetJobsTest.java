/*
 * Runs the preset add and list jobs against the server without any screen. A message made unique
 * by nanoTime is added, then the list job's reply is searched for it.
 */
package com.syvivan.syvivan.component.preset.jop;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.groups.model.WorkFlowPresetResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Presets as PresetListAddFragment adds them and PresetListFragment lists them. */
@RunWith(RobolectricTestRunner.class)
public class PresetJobsTest {

    @Test
    public void addedPresetIsListed() {
        String message = "On my way " + System.nanoTime();
        // The add job is posted on BUS_CONFIG and checked against config code 4180 before the list
        // is requested.
        config(posted(EventBuses.BUS_CONFIG, new PresetAddJob(url(R.string.url_preset_add),
                params("message", message, "appId", "com.syvivan.syvivan"))), 4180);

        // first takes the first WorkFlowPresetResponse that the list job posts on BUS_COMPONENTS.
        WorkFlowPresetResponse list = first(posted(EventBuses.BUS_COMPONENTS, new PresetListJob(url(R.string.url_preset_list),
                params("appId", "com.syvivan.syvivan"))), WorkFlowPresetResponse.class);
        boolean found = false;
        // Listed presets come back as WorkFlowStatus entries carrying the message in
        // getStatusName; OR-ing keeps found true once any entry matches.
        for (WorkFlowStatus s : list.getMessageUser()) {
            found |= message.equals(s.getStatusName());
        }
        assertTrue(found);
    }
}
