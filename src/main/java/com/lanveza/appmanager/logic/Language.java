/*
 * Reads the language preference and, only when one is set, puts that locale into the activity's
 * resource configuration, so strings loaded afterwards come in that language.
 */
package com.lanveza.appmanager.logic;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language chosen in the settings (view.ActivityPref) to an activity's resources.
 */
public class Language {

	/**
	 * Sets the chosen language on the activity's resources; with no choice made the device's
	 * language stays.
	 * 
	 * @param act
	 *            the activity
	 */
	public static void setLanguage(Activity act) {
		final String lang = PreferenceManager.getDefaultSharedPreferences(act).getString("language", null);
		if (lang == null)
			return;
		final Resources res = act.getResources();
		final Configuration config = res.getConfiguration();
		config.locale = new Locale(lang);
		// Views already inflated keep their old text, so this must run before the layout is set.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
