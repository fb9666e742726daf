/*
 * Builds the settings list from the pref XML; the framework saves the choice in the default shared
 * preferences, where Language reads the language key.
 */
package com.lanveza.appmanager.view;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lanveza.appmanager.R;

/**
 * Settings screen: the language list of R.xml.pref.
 */
public class ActivityPref extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
	}
}
