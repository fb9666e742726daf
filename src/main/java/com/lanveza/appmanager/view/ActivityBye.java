/*
 * Shows a full-screen image for three seconds and then closes itself. The back key closes it
 * sooner through the default Activity behaviour.
 */
package com.lanveza.appmanager.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lanveza.appmanager.R;

public class ActivityBye extends Activity {

	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcom);

		mImageView = (ImageView) findViewById(R.id.imageView1);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setImageDrawable(getResources().getDrawable(R.drawable.wellcom2_new));

		// The delayed finish is queued on the main thread's handler and runs 3000 ms after
		// creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}
}
