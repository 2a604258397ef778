/*
 * Test activity that, in onCreate, fetches a language file by POST with HttpConnector, parses the
 * JSON text into languageResponse and logs the result. It also has handlers that kill the app or
 * open another copy of itself.
 */
package com.syvivan.syvivan.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.model.languageResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.BottomActionBar;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MainActivity extends BaseActivity {

	BottomActionBar mBottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.App_Theme);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main_test);

		// permitAll lifts the StrictMode thread checks, because the request below runs on the UI
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				HttpConnector connector = new HttpConnector();
				try {
					String s = HttpConnector
							.convertInputStreamToString(connector
							.connect(
							"http://203.0.113.10:8080/ml_admin/downloads/lang/en.jsp",
									"POST"));
					languageResponse  res = JSONParser.parse(s,
							languageResponse.class);
					log(res.toString());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		// run() is a direct call, not a new thread, so onCreate blocks until the request and
		// parsing finish.
		runnable.run();
	}

	public void killApp(View view) {
		super.killApp();
	}

	public void newSelf(View view) {

		// Starts a new MainActivity on top, which repeats the request in its own onCreate.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
