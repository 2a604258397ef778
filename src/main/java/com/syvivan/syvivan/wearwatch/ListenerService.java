/*
 * Answers messages from connected wearable nodes on three paths by sending a string reply on the
 * same path to every connected node. Company name and language JSON are built and sent at once,
 * and an empty string stands in where data is missing. The filter list needs a network request, so
 * the service registers on the components event bus, runs a WearPodListJob, replies when the job
 * posts its success or failure event, and then unregisters. Each reply goes through an AsyncTask
 * whose background thread blocks first on the node lookup and then on each send.
 */
package com.syvivan.syvivan.wearwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.wearwatch.job.WearPodListJob;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ListenerService extends WearableListenerService {

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		Log.e("WearableListenerService", "mobile onMessageReceived = " + messageEvent);

        // The path must match a WearConstants value exactly; any other path goes to the base
        // class.
        if (messageEvent.getPath().equals(WearConstants.WEAR_APP_COMPANY)) {
            getCompanyInfo();
        } else if (messageEvent.getPath().equals(WearConstants.WEAR_LANG_INFO)) {
            getLanguageInfo();
        } else if (messageEvent.getPath().equals(WearConstants.WEAR_POD_FILTER_LIST)) {
            loadTopicFilterList(this);
        } else {
            super.onMessageReceived(messageEvent);
        }


	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public void getCompanyInfo() {
        // The app name is kept as the reply if any step of the theme lookup throws.
        String name = getString(R.string.app_name);
        ThemeManager manager = new ThemeManager(this);
        try {
            name = manager.get().getCompany().getOrganization();
        } catch (Exception e) {

        }
        StartWearableActivityTask task = new StartWearableActivityTask(WearConstants.WEAR_APP_COMPANY, name);
        task.execute();
    }

    public void getLanguageInfo() {
        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(this);
        Language language = languagePackManager.getSelectedLanguage();
        // A missing selection falls back to the alternative language, so a JSON lookup is always
        // attempted.
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }

        String langInfo = languagePackManager.getLangaugeJson(language);
        // A null result becomes "" because the reply is turned into bytes with getBytes, which
        // would throw on null in the background thread.
        if (TextUtils.isEmpty(langInfo)) {
            langInfo = "";
        }
        StartWearableActivityTask task = new StartWearableActivityTask(WearConstants.WEAR_LANG_INFO, langInfo);
        task.execute();
    }

    public void loadTopicFilterList(Context context) {
        // Registers before the job starts so its result event can be received; the branch that
        // skips the job unregisters right away.
        EventBuses.BUS_COMPONENTS.register(this);

        // Missing keys read as "", which the check below treats as absent.
        SharedPreferences dfShared = context.getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
        String dfToken = dfShared.getString("dfToken", "");
        String token = dfShared.getString("token", "");


        PreferenceManager preferenceManager = PreferenceManager.getInstance(getApplicationContext());
        String channelServerUrl = preferenceManager.read("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", "");
        String baseServerUrl = preferenceManager.read("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", "");
        // A non-empty channel URL overrides the base URL; for example, a base URL with an empty
        // channel URL means the base URL is used.
        String serverUrl = baseServerUrl;
            if (!TextUtils.isEmpty(channelServerUrl)) {
                serverUrl = channelServerUrl;
            }
        // With no token or no server URL no request is made, and the watch gets an empty reply.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(serverUrl)) {
            StartWearableActivityTask task = new StartWearableActivityTask(WearConstants.WEAR_POD_FILTER_LIST, "");
            task.execute();

            EventBuses.BUS_COMPONENTS.unregister(this);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            // The server URL fills the placeholder in the template, and the token goes as a
            // request parameter rather than in the URL.
            String url = String.format(context.getString(R.string.url_topic_count), serverUrl);
            WearPodListJob job = new WearPodListJob(url, params);
            JobRunner.runIfConnectedToNetwork(context.getApplicationContext(), job);
        }
    }

    // 4395: pod list loaded, 4396: pod list failed
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_WEAR_POD_LIST:
                StartWearableActivityTask task = new StartWearableActivityTask(WearConstants.WEAR_POD_FILTER_LIST, event.getResponse());
                task.execute();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_WEAR_POD_LIST_FAIL:
                StartWearableActivityTask task1 = new StartWearableActivityTask(WearConstants.WEAR_POD_FILTER_LIST, "");
                task1.execute();
                break;
        }
        // Unregistering after the reply ends the wait that loadTopicFilterList began.
        EventBuses.BUS_COMPONENTS.unregister(this);

    }
	
	/**
	 * Sending runs off the main thread because getNodes and sendStartActivityMessage both block on
	 * Tasks.await.
	 */
	private class StartWearableActivityTask extends AsyncTask<Void, Void, Void> {
		
		private String path;
		private String resp;
		
		public StartWearableActivityTask(String path, String resp) {
			this.path = path;
			this.resp = resp;
		}

		@Override
		protected Void doInBackground(Void... args) {
			// With no connected nodes the set is empty and nothing is sent.
			Collection<String> nodes = getNodes();
			for (String node : nodes) {
				sendStartActivityMessage(node, path, resp);
			}
			return null;
		}

	}

	private void sendStartActivityMessage(String node, String path, String resp) {
		
		// The payload is the reply string encoded in the platform default charset.
		Task<Integer> sendMessageTask = Wearable.getMessageClient(this).sendMessage(node, path, resp.getBytes());

		try {
			// Tasks.await blocks until this send finishes; a failure or interrupt is only logged,
			// so the loop goes on to the remaining nodes.
			Log.e("WearableListenerService", "Message sent: " + Tasks.await(sendMessageTask));
			Log.e("WearableListenerService", "Message node: " + node);
			Log.e("WearableListenerService", "Message path: " + path);
			Log.e("WearableListenerService", "Message resp: " + resp);
		} catch (ExecutionException exception) {
			Log.e("WearableListenerService", "Task failed: " + exception);
		} catch (InterruptedException exception) {
			Log.e("WearableListenerService", "Interrupt occurred: " + exception);
		}
		
	}

	private Collection<String> getNodes() {
		// A set keeps one entry per node ID, so each node receives one message.
		HashSet<String> results = new HashSet<>();

		Task<List<Node>> nodeListTask =
			Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();

		try {
			// If the lookup fails or is interrupted, the set stays empty and no message is sent.
			List<Node> nodes = Tasks.await(nodeListTask);

			for (Node node : nodes) {
				results.add(node.getId());
			}
		} catch (ExecutionException exception) {
			
		} catch (InterruptedException exception) {
			
		}

		return results;
	}

}
