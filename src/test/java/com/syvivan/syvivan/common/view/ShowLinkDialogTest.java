/*
 * Drives the composer on a signed-in Home screen: it opens a new topic in General, types the terms
 * page address into the link dialog, waits for the preview, presses Next and reads the attachment
 * row the dialog added. The expected origin is derived from the same URL with java.net.URI, so the
 * check follows whatever host and port the server uses.
 */
package com.syvivan.syvivan.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.job.SignIn;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The composer's "add link" dialog reads the page that the typed address names and attaches its preview. */
@RunWith(RobolectricTestRunner.class)
public class ShowLinkDialogTest {

    @Test
    public void checkedLinkIsAttachedToTheNewTopic() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        host.drawer(home, true);
        host.text(home, "General", false);
        host.click(home, "msg_board_topic_add");
        host.click(home, "talk_write_bottom_link");
        // The typed address is the terms page on the server the app is signed in to, so the dialog
        // can fetch a real page.
        String page = SignIn.url(R.string.url_terms);
        host.type(home, "view_alert_dialog_edit_input", page);
        host.click(home, "btn_link_ok");
        // The page is fetched after OK is pressed, so this polls up to 10 times with a 200 ms
        // settle each, at most about 2 seconds, and stops as soon as Next is enabled.
        for (int i = 0; i < 10 && !host.view(home, "btn_link_next").isEnabled(); i++) {
            host.settle(200);
        }
        // the page's preview replaces the error, and Next takes a finger's tap
        assertNull(host.view(home, "tv_link_error"));
        assertTrue(host.view(home, "btn_link_next").isEnabled());
        host.click(home, "btn_link_next");

        LinearLayout links = home.findViewById(R.id.talk_links_parent);
        assertEquals(1, links.getChildCount());
        TextView origin = links.getChildAt(0).findViewById(R.id.tv_link_attachment_url);
        URI uri = URI.create(page);
        // The origin line is host:port. URI.getPort returns -1 when the URL has no explicit port,
        // so this expectation assumes url_terms includes one.
        assertEquals(uri.getHost() + ":" + uri.getPort(), origin.getText().toString());
        assertTrue(((TextView) links.getChildAt(0).findViewById(R.id.tv_link_attachment_title)).getText().toString().endsWith("/terms"));
    }
}
