/*
 * Checks the task workflow fetched after sign-in and how its statuses map to the detail screen's
 * buttons. The first two tests run WorkflowStatusJob with the session token and MLKey and await
 * the WorkFlowResponse on BUS_COMPONENTS. The second test also loads the English language pack
 * through LanguagePackJob2 into a LanguagePackManager, so that each status name can be looked up
 * as display text. The third test parses a hand-written reply without any job, showing that
 * getAllWorkFlow gives an empty list, not a failure, when category "1" is absent.
 */
package com.syvivan.syvivan.component.groups.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.job.LanguagePackJob2;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginActivity.loadWorkflow after login: the task workflow arrives as a WorkFlowResponse on BUS_COMPONENTS. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowStatusJobTest {

    @Test
    public void workflowAfterLoginHasTaskStatuses() throws Exception {
        // Sends the same token and MLKey that the login flow uses for this request.
        Map<String, String> params = new HashMap<>();
        params.put("token", SignIn.token());
        params.put("MLKey", "com.syvivan.kggroupdcs");
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new WorkflowStatusJob(SignIn.url(R.string.url_task_workflow), params).run();
            WorkFlowResponse reply = comp.await(WorkFlowResponse.class);
            assertFalse(reply.getCommonFlow().isEmpty());
            // The seeded station defines exactly 4 statuses in the main workflow, alongside a
            // non-empty commonFlow.
            assertEquals(4, reply.getAllWorkFlow().size());
        }
    }

    @Test
    public void everyWorkflowButtonHasATitleAndTheLinkStepsAreOffered() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SignIn.token());
        params.put("MLKey", "com.syvivan.kggroupdcs");
        WorkFlowResponse reply;
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new WorkflowStatusJob(SignIn.url(R.string.url_task_workflow), params).run();
            reply = comp.await(WorkFlowResponse.class);
        }
        LanguagePackManager packs = new LanguagePackManager(RuntimeEnvironment.getApplication());
        Map<String, String> pack = new HashMap<>();
        pack.put("MLKey", "com.syvivan.kggroupdcs");
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new LanguagePackJob2(SignIn.url(R.string.url_languages), pack, packs, "en").run();
            // Waiting for the 4098 event makes sure the pack has been stored before the strings
            // are read from the manager.
            config.config(4098);
        }
        // Maps each string key to its text in the selected language, which LanguagePackJob2 was
        // asked to load as "en".
        Map<String, String> texts = packs.getLangaugeStrings(packs.getSelectedLanguage());

        // GroupTopicDetailFragment's workflow buttons: category "1" then commonFlow, titled getLocalizedString(statusName)
        List<WorkFlowStatus> buttons = new ArrayList<>(reply.getAllWorkFlow());
        // Builds the buttons in screen order: the main workflow first, then commonFlow.
        buttons.addAll(reply.getCommonFlow());
        Set<String> options = new HashSet<>();
        for (WorkFlowStatus status : buttons) {
            // Uses the status name as the failure message, so a missing translation names its key.
            assertNotNull(status.getStatusName(), texts.get(status.getStatusName()));
            // Collects the distinct option values across all buttons, so duplicates do not matter.
            options.add(status.getOption());
        }
        // "link" writes a linked topic, "addlink" opens the thread list (createNewComment)
        assertTrue(options.containsAll(List.of("link", "addlink")));
    }

    /** A workflow reply that holds category "2" only: the task status list gets no category "1" rows and does not crash. */
    @Test
    public void workflowWithoutCategoryOneGivesAnEmptyList() {
        // The JSON holds only category "2", with one status.
        WorkFlowResponse reply = JSONParser.parse(
                "{\"workFlow\":{\"2\":[{\"id\":\"1\",\"statusName\":\"task_open\"}]}}", WorkFlowResponse.class);
        assertTrue(reply.getAllWorkFlow().isEmpty());
        // The category-"2" row is still reachable by key, so only the category-"1" view comes back
        // empty.
        assertEquals(1, reply.getWorkFlow("2").size());
    }
}
