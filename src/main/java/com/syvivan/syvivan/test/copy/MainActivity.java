/*
 * Test activity that, during creation, POSTs to a fixed URL for a language file, parses the reply
 * as a languageResponse and logs it, with handlers to end the app or start MainActivity again.
 */
package com.syvivan.syvivan.test.copy;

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
		// The theme is set before super.onCreate so it applies when the window is built.
		setTheme(R.style.App_Theme);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main_test);
		
		// Allows the synchronous network call below to run on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		
		StrictMode.setThreadPolicy(policy); 
		
				// No Thread is created; run() executes inline, so onCreate returns only after the
				// request and parsing finish.
				new Runnable() {
					@Override
					public void run() {
						HttpConnector connector = new HttpConnector();
						try {
							String targetStr = HttpConnector.convertInputStreamToString(connector.connect("http://203.0.113.10:8080/ml_admin/downloads/lang/en.jsp", "POST"));
							Object parsed = JSONParser.parse(targetStr, languageResponse.class);
							
							// Only a non-null parse result is logged, using its toString() text.
							if (parsed != null) {
								String returnStr = parsed.toString();
								log(returnStr);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.run();
	}
	
	public void killApp(View v) {
		super.killApp();
	}
	
	public void newSelf(View v) {
		// If this creates a new instance, its onCreate repeats the network fetch.
		Intent it = new Intent(this, MainActivity.class);
		
		this.startActivity(it);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
