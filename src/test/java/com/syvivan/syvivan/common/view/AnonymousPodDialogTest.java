package com.syvivan.syvivan.common.view;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new anonymous pod asks for the name to post under, and keeps it for that pod (COM-09). */
@RunWith(RobolectricTestRunner.class)
public class AnonymousPodDialogTest {

    @Test
    public void nameChosenOnEnteringANewAnonymousPodIsKept() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        host.drawer(home, true);
        host.item(home, "slide_section_list", 0);
        host.text(home, "Open pod title", false);
        host.type(home, "msg_group_folder_edit_text", "Ask me anything");
        host.type(home, "msg_group_folder_edit_desc", "Questions welcome"); // Save waits for both
        host.click(home, "action_save");
        until(host, () -> host.view(home, "anonymous_profile_name") != null);
        host.type(home, "anonymous_profile_name", "Blue Fox");
        host.click(home, "anonymous_profile_save");

        List<AnnonymousUser> users = new AnnonymousUsers(PreferenceManager.getInstance(home)).getAnnonymousUsers();
        assertEquals(1, users.size());
        assertEquals("Blue Fox", users.get(0).getName());
        assertTrue(users.get(0).getPhoto().startsWith("img_anonymous_"));
    }
}
