/*
 * Test screen that hides the title bar and shows the test layout; its View handlers either kill
 * the app through BaseActivity or open MainActivity.
 */
package com.syvivan.syvivan.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;

public class Landing extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_test);
	}

	public void killApp(View view) {
		super.killApp();
	}

	public void newSelf(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
}
