/*
 * Title-less activity showing the test layout, with click handlers that end the app or open
 * MainActivity.
 */
package com.syvivan.syvivan.test.copy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;

public class Landing extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_test);
	}
	
	public void killApp(View v) {
		super.killApp();
	}
	
	public void newSelf(View v) {
		Intent it = new Intent(this, MainActivity.class);
		
		this.startActivity(it);
	}
}
