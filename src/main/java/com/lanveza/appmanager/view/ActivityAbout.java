/*
 * Inflates the about layout, then passes the about string to its web view as HTML with no base
 * URL, so the text is rendered as markup.
 */
package com.lanveza.appmanager.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanveza.appmanager.R;

/**
 * Shows the about text in a web view under the app's icon.
 */
public class ActivityAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must come first, because the web view is looked up in it on the next line.
		setContentView(R.layout.activity_about);
		((WebView) findViewById(R.id.webView1)).loadDataWithBaseURL(null, getString(R.string.about),
				"text/html", "utf-8", null);
	}
}
