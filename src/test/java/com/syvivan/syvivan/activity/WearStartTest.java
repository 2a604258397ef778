/*
 * Drives the watch companion as WearRunner does, but with a host given no screens folder. The
 * phone's three replies are computed on the host and the launcher activity is started. Each reply
 * then goes to the watch's ListenerService in turn, and the looper is settled after each one. The
 * assertions then read the screen: the pod list replaces the login view, the clock label carries
 * the company name, and each of the five rows shows its count from the reply's itemsCount object.
 */
package com.syvivan.syvivan.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.ListenerService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.WearApplication;
import com.syvivan.syvivan.WearConstants;
import com.syvivan.syvivan.WearRunner;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The watch companion starts from its launcher and lists the phone's pod counts once the phone's replies arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class WearStartTest {
    @Test
    public void watchShowsThePodCountsThePhoneSends() throws Exception {
        AppHost host = new AppHost(false, null);
        Map<String, String> phone = WearRunner.phoneReplies();
        MainActivity watch = WearRunner.start(host);
        ListenerService listener = Robolectric.setupService(ListenerService.class);
        // The map keeps insertion order, so the language pack arrives before the company name, and
        // the company name before the pod counts.
        for (Map.Entry<String, String> reply : phone.entrySet()) {
            listener.onMessageReceived(WearRunner.message(reply.getKey(), reply.getValue()));
            host.settle(300);
        }

        RecyclerView pods = watch.findViewById(R.id.pod_list_recycler);
        assertEquals(View.VISIBLE, pods.getVisibility());
        assertEquals(View.GONE, watch.findViewById(R.id.login_parent).getVisibility());
        // The company name the phone sent is what the clock's label shows.
        assertEquals(phone.get(WearConstants.WEAR_APP_COMPANY), ((TextView) watch.findViewById(R.id.textClock)).getText().toString());
        JSONObject counts = new JSONObject(phone.get(WearConstants.WEAR_POD_FILTER_LIST)).getJSONObject("itemsCount");
        // These are the itemsCount keys in the order the rows are expected to appear; the first
        // row's label comes from the language pack's txt_filter_alarmed entry.
        String[] order = {"alertCnt", "toDoCnt", "inProgressCnt", "overDueCnt", "starredCnt"};
        assertEquals(order.length, pods.getAdapter().getItemCount());
        Map<String, String> lang = ((WearApplication) watch.getApplication()).getLangStrings();
        for (int i = 0; i < order.length; i++) {
            View row = pods.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(String.valueOf(counts.getInt(order[i])), ((TextView) row.findViewById(R.id.list_num)).getText().toString());
        }
        View first = pods.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(lang.get("txt_filter_alarmed"), ((TextView) first.findViewById(R.id.list_content)).getText().toString());
    }
}
