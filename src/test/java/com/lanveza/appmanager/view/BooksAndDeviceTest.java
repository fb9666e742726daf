/*
 * Drives the dashboard and local-apps screens against the stored book list and Robolectric's
 * package manager, and checks registration by SMS and the self-update download. Books are written
 * through Model as a download would, and only those whose package is installed stay; opening the
 * dashboard drops the rest from storage. Update tests swap in a temporary catalogue whose version
 * file decides whether an update is offered.
 */
package com.lanveza.appmanager.view;

import static com.lanveza.appmanager.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import com.lanveza.appmanager.R;
import com.lanveza.appmanager.logic.Updater;
import com.lanveza.appmanager.model.BookEntry;
import com.lanveza.appmanager.model.Model;

@RunWith(RobolectricTestRunner.class)
public class BooksAndDeviceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serveCatalogue() throws Exception {
        // Dashboard setup fetches the served version file, so a server must be up before any test
        // opens it.
        serve(CATALOGUE);
    }

    /** Stores a book as a download does, a little later than the one before. */
    private void store(String title, String packageName, int cover) throws Exception {
        // The pause keeps two books from sharing a millisecond, which would leave the
        // most-recent-first order undecided.
        Thread.sleep(5);
        // Covers come from the catalogue's cover folder, so cover must name a file there.
        byte[] pic = Files.readAllBytes(new File(CATALOGUE, "cover/" + cover + ".jpg").toPath());
        new Model(app).addBook(new BookEntry(title, "author", pic, packageName));
    }

    private String launched() {
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own launch.
        return shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getPackageName();
    }

    @Test
    public void stripShowsInstalledBooksMostRecentFirst() throws Exception {
        // C is stored but never installed, so both the strip and storage must lose it.
        store("A", "com.parnian.a", 1);
        store("B", "com.parnian.b", 2);
        store("C", "com.parnian.c", 3);
        install("com.parnian.a");
        install("com.parnian.b");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        LinearLayout strip = (LinearLayout) dashboard.get().findViewById(R.id.linearLayout2);
        assertEquals(2, strip.getChildCount());
        // Opening the dashboard deleted the uninstalled book from storage, not only from the
        // screen.
        assertEquals(2, new Model(app).getBookList().length);
        // B was stored last, so it leads the strip.
        strip.getChildAt(0).performClick();
        assertEquals("com.parnian.b", launched());
        Thread.sleep(5);
        // Launching B made it the newest read, but the strip keeps its order until the dashboard
        // resumes, so child 1 is still A.
        strip.getChildAt(1).performClick();
        assertEquals("com.parnian.a", launched());
        // Resuming rebuilds the strip, and A, launched last, now comes first.
        dashboard.pause().resume();
        strip.getChildAt(0).performClick();
        assertEquals("com.parnian.a", launched());
    }

    @Test
    public void recentListKeepsTheTenNewestAndSyncDropsRemovedApps() throws Exception {
        for (int i = 0; i < 12; i++)
            store("T" + i, "com.parnian.p" + i, 1);
        BookEntry[] recent = new Model(app).getLastReadBookList();

        // Only the ten newest come back, newest first: T11 down to T2, so T0 and T1 drop off.
        assertEquals(10, recent.length);
        assertEquals("T11", recent[0].getTitle());
        assertEquals("T2", recent[9].getTitle());
        // Of the twelve only p0 is installed, so the dashboard's sync removes the other eleven
        // from storage.
        install("com.parnian.p0");
        Robolectric.setupActivity(DashboardActivity.class);
        BookEntry[] left = new Model(app).getBookList();
        assertEquals(1, left.length);
        assertEquals("T0", left[0].getTitle());
    }

    @Test
    public void localAppsListStoredBooksLaunchAndSearch() throws Exception {
        String hafez = "\u062f\u06cc\u0648\u0627\u0646 \u062d\u0627\u0641\u0638";
        store(hafez, "com.parnian.divanhafez", 1);
        store("\u0628\u0648\u0633\u062a\u0627\u0646", "com.parnian.boostan", 2);
        install("com.parnian.divanhafez");
        install("com.parnian.boostan");
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.findViewById(R.id.button2).performClick();
        Activity local = next(dashboard);
        ListView list = (ListView) local.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the order of the two rows, so the row holding hafez is located
        // first.
        int at = hafez.equals(title(list, 0)) ? 0 : 1;
        assertEquals(hafez, title(list, at));
        list.performItemClick(null, at, 0);
        assertEquals("com.parnian.divanhafez", launched());
        // Launching a book from this list also moves it to the head of the recent list.
        assertEquals(hafez, new Model(app).getLastReadBookList()[0].getTitle());

        ((ViewGroup) local.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.autoCompleteTextView1)).setText("\u062d\u0627\u0641\u0638");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(hafez, title(list, 0));
        // The first back press leaves the results and restores the full list; only the second
        // closes the screen.
        local.onBackPressed();
        assertEquals(2, list.getAdapter().getCount());
        local.onBackPressed();
        assertTrue(local.isFinishing());
    }

    private static String title(ListView list, int position) {
        // Builds a fresh row from the adapter, so a title can be read without the list being laid
        // out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.packge_title)).getText().toString();
    }

    private ShadowSmsManager.TextSmsParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private void smsStatus(int resultCode) {
        // Plays the system's report on the sent SMS: an ordered broadcast of the app's status
        // action with the given result code, then idle(0) so the registered receiver runs on the
        // main looper.
        app.sendOrderedBroadcast(new Intent("com.lanveza.appmanager.SMS_SEND_STATUS"), null, null, null, resultCode, null, null);
        idle(0);
    }

    @Test
    public void registrationSmsIsSentOnceAndRemembered() throws Exception {
        // With no send_sms flag in config.xml, as on a fresh install, the dashboard asks at once
        // whether to register.
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.send_sms_request), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(sent().getText().startsWith("00-appmanager-"));
        // The text must be the prefix followed by something more; what follows is not checked.
        assertTrue(sent().getText().length() > "00-appmanager-".length());
        smsStatus(Activity.RESULT_OK);
        // Only an OK result stores send_sms as true, and from then on the register menu just says
        // it was done before.
        assertTrue(app.getSharedPreferences("config.xml", 0).getBoolean("send_sms", false));
        shadowOf(dashboard).clickMenuItem(R.id.menu_register);
        assertEquals(app.getString(R.string.send_sms_done_before), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void registrationCancelAndFailedStatus() throws Exception {
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(sent());
        shadowOf(dashboard).clickMenuItem(R.id.menu_register);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // A failed send shows the failure message and writes no send_sms key at all, the same
        // state as a fresh install.
        smsStatus(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(app.getString(R.string.send_sms_unsuccessfull), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(app.getSharedPreferences("config.xml", 0).contains("send_sms"));
    }

    /** A catalogue whose server offers the app at the given version. */
    private static File offering(String version) throws Exception {
        Path root = Files.createTempDirectory("catalogue");
        Files.createDirectories(root.resolve("appmanager"));
        Files.write(root.resolve("appmanager/getversion.htm"), version.getBytes("UTF-8"));
        Files.copy(new File(CATALOGUE, "appmanager/App-Manager.apk").toPath(), root.resolve("appmanager/App-Manager.apk"),
                StandardCopyOption.REPLACE_EXISTING);
        return root.toFile();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        // Version 2 is offered as an update and version 1 is not, so the app's own version lies
        // between them.
        serve(offering("2"));
        final Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.download_update), shadowOf(offer).getMessage());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Accepting downloads on a background thread, so the test polls until the file reaches the
        // installer.
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent install = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File(CATALOGUE, "appmanager/App-Manager.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(Updater.versionPath.startsWith("https:") && Updater.apkPath.startsWith("https:"));
    }

    @Test
    public void updateIsCheckedOnceADayAndMenuSaysWhenNoneIsNeeded() throws Exception {
        serve(offering("2"));
        Robolectric.setupActivity(DashboardActivity.class);
        assertEquals(app.getString(R.string.download_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.reset();
        // A second dashboard on the same day shows no offer, because the time of the last offer is
        // kept in config.xml as update_message.
        Robolectric.setupActivity(DashboardActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SharedPreferences config = app.getSharedPreferences("config.xml", 0);
        // Setting update_message back 86401 seconds, one more than a day, makes the check due
        // again.
        config.edit().putLong("update_message", System.currentTimeMillis() - 86401 * 1000L).commit();
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        assertEquals(app.getString(R.string.download_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        for (File catalogue : new File[] {offering("1"), Files.createTempDirectory("down").toFile()}) {
            serve(catalogue);
            // The menu check runs although the daily check just happened, and says no update is
            // needed both when version 1 is served and when the folder has no version file.
            shadowOf(dashboard).clickMenuItem(R.id.menu_update);
            assertEquals(app.getString(R.string.dont_need_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }
}
