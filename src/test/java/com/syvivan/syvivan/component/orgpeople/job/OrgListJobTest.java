/*
 * Runs OrgListJob as the organisation screen would and checks that the seed user's email is among
 * the members listed in the parsed reply.
 */
package com.syvivan.syvivan.component.orgpeople.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.orgpeople.model.OrgListResponse;
import com.syvivan.syvivan.component.people.model.People;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrgListJobTest {

    @Test
    public void organisationRootReachesTheOrgScreenBusWithItsMembers() {
        // OrgPeopleListFragment registers on BUS_COMPONENTS and reads 4439 there
        String reply = config(posted(EventBuses.BUS_COMPONENTS, new OrgListJob(url(R.string.url_org_list),
                params("orgType", "D", "podId", "0", "mode", ""))), 4439).getResponse();

        // found is OR-ed over every member instead of breaking early, so the loop asks only
        // whether any member's email matches the seed email.
        boolean found = false;
        for (People p : JSONParser.parse(reply, OrgListResponse.class).getMembers()) {
            // equals is called on the constant, so a member with no email counts as not found
            // instead of throwing.
            found |= StandInServer.SEED_EMAIL.equals(p.getEmail());
        }
        assertTrue(found);
    }
}
