/*
 * Lets the view tests act as the device under Robolectric: open what a screen started, advance the
 * main looper's clock, serve a catalogue folder, register installed launcher apps and wait for
 * background results. All of it shares the one application and main looper, so tests serve before
 * opening a screen that fetches, and idle or await after an action whose effect is posted.
 */
package com.lanveza.appmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.AppStart;
import stub.LibraryServer;

/** What the device does between the app's screens: opens started activities, lets time pass. */
public final class Host {

    /**
     * The path is relative, so tests must run with the project root as the working directory.
     */
    public static final File CATALOGUE = new File("stubs/catalogue");

    /** Opens the activity that the given one started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        return AppStart.open(shadowOf(from).getNextStartedActivity());
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static void serve(File catalogue) throws IOException {
        LibraryServer.serve(catalogue);
    }

    /** Installs a book app with a launcher activity, as the package installer would. */
    public static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        // Without the MAIN and LAUNCHER filter the package counts as installed, but
        // getLaunchIntentForPackage finds no activity to start for it.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Runs the main looper until the condition holds, as the app's background threads post to it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 500 rounds of 20 ms, about ten seconds of real time, and the final assert
        // then fails; sleeping lets worker threads finish, and idling runs what they posted.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
