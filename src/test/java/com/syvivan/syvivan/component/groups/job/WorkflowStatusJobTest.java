package com.syvivan.syvivan.component.groups.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity.loadWorkflow after login: the task workflow arrives as a WorkFlowResponse on BUS_COMPONENTS. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowStatusJobTest {

    @Test
    public void workflowAfterLoginHasTaskStatuses() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SignIn.token());
        params.put("MLKey", "com.syvivan.kggroupdcs");
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new WorkflowStatusJob(SignIn.url(R.string.url_task_workflow), params).run();
            WorkFlowResponse reply = comp.await(WorkFlowResponse.class);
            assertFalse(reply.getCommonFlow().isEmpty());
            assertEquals(4, reply.getAllWorkFlow().size());
        }
    }
}
