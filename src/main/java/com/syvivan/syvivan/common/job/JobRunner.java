/*
 * Starts background jobs on new threads, optionally only when a network connection exists, and
 * otherwise posts events instead of running the job.
 */
package com.syvivan.syvivan.common.job;

import android.content.Context;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.util.NetworkConnectivityUtils;

public class JobRunner {

	/**
	 * Each call starts a new thread with the job as its Runnable; there is no pooling and no
	 * handle is returned.
	 */
	public static final void run(BaseBackgroundJob job) {
		new Thread(job).start();
	}

	public static final void runIfConnectedToNetwork(Context context, BaseBackgroundJob job) {
		// A null context skips the job without posting any event.
		if (context == null)
		{
			return;
		}
		
		if (NetworkConnectivityUtils.isConnectedToNetwork(context)) {
			run(job);
		} else {
			// 네트워크 미연결 설정 이벤트와 예외 이벤트를 알린다
			EventBuses.EventConfig config = new EventBuses.EventConfig();
			config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_DUPLICATE_RUN_CHK);
			EventBuses.BUS_CONFIG.post(config);

			NetworkConnectionException ex = new NetworkConnectionException();
			EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(ex));
		}
	}

	private JobRunner() {
	}
}
