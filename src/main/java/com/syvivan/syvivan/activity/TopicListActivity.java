/*
 * Shows a WearableRecyclerView filled with twenty placeholder topic rows, labelled through the
 * language map shared by WearApplication. A GoogleApiClient for the Wearable API is connected in
 * onStart and disconnected in onStop. sendDataLayerMessage sends a payload on a path to every
 * connected node from a new thread. It waits on each result in turn and only logs whether it
 * succeeded.
 */
package com.syvivan.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.WearApplication;
import com.syvivan.syvivan.adapter.TopicListAdapter;
import com.syvivan.syvivan.model.PodList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class TopicListActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private WearableRecyclerView recyclerView;
    private GoogleApiClient googleClient;
    private TopicListAdapter mAdapter;
    private Map<String, String> mLangStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topiclist);
        getIntent().getIntExtra("filter", -1);

        googleClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        WearApplication app = (WearApplication) getApplication();
        // Must be read before initView, because the adapter is built there with this map.
        mLangStrings = app.getLangStrings();

        initView();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);
    }

    public void initView() {
        recyclerView = findViewById(R.id.topic_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        mAdapter = new TopicListAdapter(this, mLangStrings);
        recyclerView.setAdapter(mAdapter);

        ArrayList<PodList> podList = new ArrayList<>();
        // Twenty identical rows: index 0, the alarmed-filter key and a count of 0.
        for (int i = 0; i < 20; i++) {
            podList.add(new PodList(TopicListAdapter.TOPIC_VIEW, 0, "txt_filter_alarmed", 0));
        }
        // setData swaps in the rows, and notifyDataSetChanged makes the list redraw them.
        mAdapter.setData(podList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the client is connected only while the activity is started.
        googleClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects when connected or still connecting, so a pending connect does not complete after stop.
        if ((googleClient != null) && (googleClient.isConnected() || googleClient.isConnecting())) {
            googleClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    private void sendDataLayerMessage(final String path, final String resp) {
        // A separate thread is needed because each await below blocks until its result arrives.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // With the client not yet connected, this lookup fails and the node list has
                // nothing to send to.
                NodeApi.GetConnectedNodesResult results = Wearable.NodeApi.getConnectedNodes(googleClient).await();
                Collection<Node> nodes = results.getNodes();

                for (Node node : nodes) {
                    // Each send is awaited before the next, so nodes are messaged one at a time. A
                    // failure is logged and the loop moves on.
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleClient, node.getId(), path, resp.getBytes()).await();
                    if (result.getStatus().isSuccess()) {
                        Log.v("myTag", "Message sent to : " + node.getDisplayName());
                    } else {
                        // Log an error
                        Log.v("myTag", "MESSAGE ERROR: failed to send Message");
                    }
                }
            }
        });
        t.start();
    }

}
