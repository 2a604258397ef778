/*
 * Runs the watch's main screen as a chain of requests to connected nodes. loadData shows the
 * loading panel, then sends an empty message on the language path. Replies arrive through
 * ListenerService as BUS_WEAR events, and onEventMainThread answers each successful one with the
 * next request: language, then company, then the pod filter list. The last reply is parsed into
 * five list rows. An empty reply at any step, or a failed node lookup or send, switches to the
 * login panel, whose button restarts the chain. Separately, GoogleApiClient and CapabilityApi
 * track whether any node advertises the phone-app capability, which controls the uninstall panel.
 */
package com.syvivan.syvivan.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.WearApplication;
import com.syvivan.syvivan.WearConstants;
import com.syvivan.syvivan.adapter.PodListAdapter;
import com.syvivan.syvivan.model.PodList;
import com.syvivan.syvivan.model.PodListResponse;
import com.syvivan.syvivan.utils.EventBuses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class MainActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CapabilityApi.CapabilityListener {

    private static final String TAG = "SyvivanWear";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set from capability results. Null means no node advertises the capability, and
     * showUnInstallView then shows the uninstall panel.
     */
    private Node mAndroidPhoneNodeWithApp;
    /**
     * Capability name looked up in checkIfPhoneHasApp and watched by the listener that onConnected
     * registers.
     */
    private static final String CAPABILITY_PHONE_APP = "verify_remote_syvivan_mobile_app";

    private RelativeLayout progressLay, unInstallLay, loginLay;
    private ProgressBar progressBar;
    private TextView progressText, textClock, loginText;
    private WearableRecyclerView recyclerView;
    private Button loginBtn;
    private PodListAdapter mAdapter;
    /**
     * Same map object that WearApplication holds, picked up on the language event. Each
     * PodListAdapter built later receives this reference.
     */
    private Map<String, String> mLangStrings;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because initView resolves every view with findViewById.
        initView();

        // Only built here; onResume connects it and onPause disconnects it, so the callbacks below
        // fire once per resume.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

    }




    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected()");
        // Registered only once connected. onPause removes it only while still connected.
        Wearable.CapabilityApi.addCapabilityListener(mGoogleApiClient, this, CAPABILITY_PHONE_APP);

        // Sets the node field and uninstall panel once, right after connecting. Later changes come
        // through onCapabilityChanged.
        checkIfPhoneHasApp();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended(): connection to location client suspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "onConnectionFailed(): " + result);
    }

    public void initView() {
        //loading layout
        progressLay = findViewById(R.id.loading_parent);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.loading_text);

        textClock = findViewById(R.id.textClock);

        unInstallLay = findViewById(R.id.uninstall_parent);

        //login layout
        loginLay = findViewById(R.id.login_parent);
        loginBtn = findViewById(R.id.login_btn);
        loginText = findViewById(R.id.login_text);

        // Retrying from the login panel restarts the whole chain from the language request.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView = findViewById(R.id.pod_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row heights can vary, so the list measures itself instead of assuming a fixed size.
        recyclerView.setHasFixedSize(false);
    }

    /**
     * Leaves unInstallLay untouched; only showUnInstallView changes its visibility.
     */
    public void showLoading() {
        progressLay.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        textClock.setVisibility(View.GONE);
        loginLay.setVisibility(View.GONE);
    }

    /**
     * Also hides the login panel, so the list and clock become the visible content.
     */
    public void dismissLoading() {
        progressLay.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        textClock.setVisibility(View.VISIBLE);
        loginLay.setVisibility(View.GONE);
    }

    public void showLoginLay() {
        // also called from the message tasks' background threads
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLay.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                textClock.setVisibility(View.GONE);
                loginLay.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();

        // Registration comes before loadData so the reply to its request has a subscriber when it
        // is posted.
        EventBuses.BUS_WEAR.register(this);

        loadData();
    }

    /**
     * Each call resets the screen to loading and begins the chain again, as from the login button
     * and onCapabilityChanged.
     */
    public void loadData() {
        showLoading();
        // The Handler is created on the calling main thread, so the task starts there 200 ms
        // later, as AsyncTask.execute expects.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new StartWearableActivityTask(WearConstants.WEAR_LANG_INFO, "").execute();
            }
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, replies that arrive while paused are not delivered to this activity.
        EventBuses.BUS_WEAR.unregister(this);

        dismissLoading();

        if (mGoogleApiClient != null) {
            // Removing the listener needs a connected client, so a client that never connected is
            // only disconnected.
            if (mGoogleApiClient.isConnected())
                Wearable.CapabilityApi.removeCapabilityListener(mGoogleApiClient, this, CAPABILITY_PHONE_APP);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each successful response starts the next request, so the three cases run in order language,
     * company, pod list.
     */
    public void onEventMainThread(EventBuses.EventConfig config) {
        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_WEAR_LANGUAGE: //get lang data
                if (TextUtils.isEmpty(config.getResponse())) {
                    showLoginLay();
                } else {
                    WearApplication app = (WearApplication) getApplication();
                    mLangStrings = app.getLangStrings();
                    // Concatenating with an empty string makes the value a String; a key missing
                    // from the map gives the text "null".
                    progressText.setText(mLangStrings.get("cm_loading") + "");
                    loginText.setText(mLangStrings.get("alert_file_access_denied") + "");
                    loginBtn.setText(mLangStrings.get("btn_done") + "");

                    getCompanyData();
                }
                break;
            case EventBuses.EventConfig.BUS_WEAR_COMPANY: // get company name
                if (TextUtils.isEmpty(config.getResponse())) {
                    showLoginLay();
                } else {
                    // The company reply text is shown in the clock view as it arrives.
                    String clockStr = config.getResponse();
                    textClock.setText(clockStr);
                    getPodFilterStatus();
                }
                break;
            case EventBuses.EventConfig.BUS_WEAR_PODLIST: //get filtered pod list
                // Runs before the empty check. An empty reply makes showLoginLay hide the list and
                // clock again straight away.
                dismissLoading();
                if (TextUtils.isEmpty(config.getResponse())) {
                    showLoginLay();
                } else {
                    String podStatusStr = config.getResponse();
                    PodListResponse poResponse = new Gson().fromJson(podStatusStr, PodListResponse.class);

                    ArrayList<PodList> podList = new ArrayList<>();
                    // Five fixed rows, each pairing an index 0–4 and a language key with one count
                    // from the response's item counts.
                    podList.add(new PodList(PodListAdapter.PAD_VIEW, 0, "txt_filter_alarmed", poResponse.getItemsCount().getAlertCnt()));
                    podList.add(new PodList(PodListAdapter.PAD_VIEW, 1, "mb_search_status_requested", poResponse.getItemsCount().getToDoCnt()));
                    podList.add(new PodList(PodListAdapter.PAD_VIEW, 2, "mb_search_status_in_progress", poResponse.getItemsCount().getInProgressCnt()));
                    podList.add(new PodList(PodListAdapter.PAD_VIEW, 3, "mb_search_status_task_overdue", poResponse.getItemsCount().getOverDueCnt()));
                    podList.add(new PodList(PodListAdapter.PAD_VIEW, 4, "mb_search_order_my_importance", poResponse.getItemsCount().getStarredCnt()));

                    // A new adapter is built on every pod-list reply, replacing the previous one
                    // and its rows.
                    mAdapter = new PodListAdapter(this, mLangStrings, podList);
                    recyclerView.setAdapter(mAdapter);

                }
                break;
        }
    }

    public void goTopicList(int type) {
    }

    /**
     * Sends one message on path with resp as payload to every connected node. It runs on
     * AsyncTask's worker thread, so the blocking awaits in getNodes and sendStartActivityMessage
     * are allowed there.
     */
    private class StartWearableActivityTask extends AsyncTask<Void, Void, Void> {

        private String path, resp;

        public StartWearableActivityTask(String path, String resp) {
            this.path = path;
            this.resp = resp;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // With no connected node, nothing is sent and no reply event arrives for this step.
            Collection<String> nodes = getNodes();
            for (String node : nodes) {
                sendStartActivityMessage(node, path, resp);
            }
            return null;
        }
    }

    public void getPodFilterStatus() {
        // A fresh task each time, since an AsyncTask instance can be executed only once.
        new StartWearableActivityTask(WearConstants.WEAR_POD_FILTER_LIST, "").execute();
    }

    public void getCompanyData() {
        new StartWearableActivityTask(WearConstants.WEAR_APP_COMPANY, "").execute();
    }

    private void checkIfPhoneHasApp() {
        Log.d(TAG, "checkIfPhoneHasApp()");
        PendingResult<CapabilityApi.GetCapabilityResult> pendingResult = Wearable.CapabilityApi
                .getCapability(mGoogleApiClient, CAPABILITY_PHONE_APP, CapabilityApi.FILTER_ALL);
        pendingResult.setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
            @Override
            public void onResult(CapabilityApi.GetCapabilityResult result) {
                Log.d(TAG, "onResult(): " + result);

                if (result.getStatus().isSuccess()) {
                    CapabilityInfo capabilityInfo = result.getCapability();
                    mAndroidPhoneNodeWithApp = pickBestNodeId(capabilityInfo.getNodes());
                    showUnInstallView();
                } else {
                    Log.d(TAG, "Failed CapabilityApi: " + result.getStatus());
                }
            }
        });
    }

    /**
     * An empty set returns null, which showUnInstallView treats as no phone app. The result
     * depends on the set's iteration order.
     */
    private Node pickBestNodeId(Set<Node> nodes) {
        Log.d(TAG, "pickBestNodeId(): " + nodes);
        Node bestNodeId = null;
        // Picks the last node of the set
        for (Node node : nodes) {
            bestNodeId = node;
        }
        return bestNodeId;
    }

    public void showUnInstallView() {
        if (mAndroidPhoneNodeWithApp != null) {
            unInstallLay.setVisibility(View.GONE);
        } else {
            unInstallLay.setVisibility(View.VISIBLE);
        }
    }

    // Listener callback
    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // A change in advertised nodes reloads the data chain and updates the uninstall panel.
        mAndroidPhoneNodeWithApp = pickBestNodeId(capabilityInfo.getNodes());

        loadData();
        showUnInstallView();
    }

    private void sendStartActivityMessage(String node, String path, String resp) {
        Task<Integer> sendMessageTask =
                Wearable.getMessageClient(this)
                        .sendMessage(node, path, resp.getBytes());

        sendMessageTask.addOnSuccessListener(
                new OnSuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                    }
                });
        sendMessageTask.addOnCompleteListener(
                new OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(Task<Integer> task) {
                    }
                });
        sendMessageTask.addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Runs on the task's callback thread; showLoginLay moves the view changes
                        // onto the UI thread.
                        showLoginLay();
                    }
                });

        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            Integer result = Tasks.await(sendMessageTask);

        } catch (ExecutionException | InterruptedException exception) {
            showLoginLay();
        }

    }


    private Collection<String> getNodes() {
        // Node ids go into a set, so a node reported twice gets one message.
        HashSet<String> results = new HashSet<>();

        Task<List<Node>> nodeListTask =
                Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();

        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            List<Node> nodes = Tasks.await(nodeListTask);

            for (Node node : nodes) {
                results.add(node.getId());
            }
        } catch (ExecutionException exception) {
            // On failure the login panel is shown and the empty set is returned, so the caller
            // sends nothing.
            showLoginLay();
        } catch (InterruptedException exception) {
            showLoginLay();
        }

        return results;
    }

}
