/*
 * Shows a splash image, then after 3.5 seconds opens the dashboard and closes itself. The pending
 * runnable is kept in a field so that back or destruction can cancel it.
 */
package com.lanveza.appmanager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lanveza.appmanager.R;

public class ActivityWellcom extends Activity {

	private Handler mHandler;
	private ImageView mImageView;
	private Runnable openDashboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcom);

		mHandler = new Handler();
		openDashboard = new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(getApplicationContext(),
						DashboardActivity.class));
				finish();
			}
		};
		// After the 3500 ms delay, openDashboard starts the dashboard and finishes this activity,
		// so pressing back from the dashboard does not return here.
		mHandler.postDelayed(openDashboard, 3500);

	}

	@Override
	public void onBackPressed() {
		try {
			mHandler.removeCallbacks(openDashboard);
		} catch (Exception e) {
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A recreated splash posts its own callback, so this one must not open the dashboard too.
		mHandler.removeCallbacks(openDashboard);
		super.onDestroy();
	}
}
