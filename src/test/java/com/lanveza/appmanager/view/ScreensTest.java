/*
 * Tests the screens that need no catalogue: the splash delay and its cancel, the dashboard's
 * buttons, the goodbye screen's timeout, switching language through settings and the about page.
 * Time is simulated by idling the main looper, so each delay is pinned to a 100 ms window.
 */
package com.lanveza.appmanager.view;

import static com.lanveza.appmanager.Host.idle;
import static com.lanveza.appmanager.Host.next;
import static stub.AppStart.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.lanveza.appmanager.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Activity splash() throws Exception {
        // Uses the launcher intent the manifest declares, so this opens whatever screen the app
        // starts with.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void splashOpensDashboardAfterItsDelayAndCloses() throws Exception {
        Activity splash = splash();
        // Nothing is started at 3400 ms and the dashboard is by 3500 ms, so the splash delay lies
        // in that window.
        idle(3400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertTrue(next(splash) instanceof DashboardActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringSplashCancelsDashboard() throws Exception {
        Activity splash = splash();
        // Back cancels the pending start, so even at 5000 ms nothing has been started.
        splash.onBackPressed();
        idle(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void dashboardButtonsOpenTheirScreensAndPages() throws Exception {
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        int[] views = {R.id.button1, R.id.button2, R.id.button3, R.id.textView4};
        String[] targets = {LibraryActivity.class.getName(), LocalAppActivity.class.getName(),
                "http://pay.library.example/", "http://www.library.example/"};
        for (int i = 0; i < views.length; i++) {
            dashboard.findViewById(views[i]).performClick();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            // The first two views open activities, checked by class; the other two open web pages,
            // checked by the intent's data URI.
            assertEquals(targets[i], i < 2 ? started.getComponent().getClassName() : started.getDataString());
        }
    }

    @Test
    public void backOnDashboardShowsGoodbyeForItsTime() throws Exception {
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        Activity bye = next(dashboard);
        assertTrue(bye instanceof ActivityBye);
        // The goodbye screen finishes itself between 2900 and 3000 ms.
        idle(2900);
        assertFalse(bye.isFinishing());
        idle(100);
        assertTrue(bye.isFinishing());
    }

    @Test
    public void chosenLanguageShowsAfterSettings() throws Exception {
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        String[] expected = {"کتابخانه آنلاین", "Online library"};
        String[] languages = {"fa", "en"};
        for (int i = 0; i < languages.length; i++) {
            shadowOf(dashboard.get()).clickMenuItem(R.id.menu_settings);
            PreferenceActivity pref = (PreferenceActivity) next(dashboard.get());
            ((ListPreference) pref.findPreference("language")).setValue(languages[i]);
            pref.finish();
            // On returning from settings the dashboard finishes and starts a new copy of itself,
            // so its layout is inflated again with the new language.
            dashboard.pause().stop().restart().start().resume();
            assertTrue(dashboard.get().isFinishing());
            dashboard = Robolectric.buildActivity(DashboardActivity.class,
                    shadowOf(dashboard.get()).getNextStartedActivity()).setup();
            // The rebuilt dashboard's button text shows the chosen language took hold.
            assertEquals(expected[i], ((Button) dashboard.get().findViewById(R.id.button1)).getText().toString());
        }
    }

    @Test
    public void aboutShowsAboutText() throws Exception {
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        shadowOf(dashboard).clickMenuItem(R.id.menu_about);
        Activity about = next(dashboard);
        WebView web = (WebView) about.findViewById(R.id.webView1);
        assertEquals(app.getString(R.string.about), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
