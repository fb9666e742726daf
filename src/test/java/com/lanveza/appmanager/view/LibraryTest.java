/*
 * Tests the online library screen against the sample catalogue: topics, a topic's books, search,
 * book details, download and install, error toasts, the offline prompt and the cover cache. Each
 * test enters the library from the dashboard and waits for its two topic rows; network work runs
 * on background threads, so every check after an action goes through awaitRows or await.
 */
package com.lanveza.appmanager.view;

import static com.lanveza.appmanager.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import com.lanveza.appmanager.R;
import com.lanveza.appmanager.logic.Cache;
import com.lanveza.appmanager.logic.Farsi;
import com.lanveza.appmanager.model.BookEntry;
import com.lanveza.appmanager.model.Model;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Titles as the catalogue stores them; the screens show them shaped, so assertions compare
     * with Farsi.Convert of them.
     */
    private static final String HAFEZ = "\u062f\u06cc\u0648\u0627\u0646 \u062d\u0627\u0641\u0638";
    private static final String POETRY = "\u0634\u0639\u0631";
    private Activity library;
    private ListView list;

    @Before
    public void openLibrary() throws Exception {
        serve(CATALOGUE);
        Activity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.findViewById(R.id.button1).performClick();
        library = next(dashboard);
        list = (ListView) library.findViewById(R.id.listView1);
        awaitRows(2);
    }

    private void awaitRows(final int count) throws Exception {
        // The count alone could match the previous list while a load is still running, so the
        // hidden progress indicator is also required.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && library.findViewById(R.id.actionbar_progress).getVisibility() != View.VISIBLE);
    }

    private String text(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void openTopic() throws Exception {
        // The first topic holds two books in the sample catalogue.
        list.performItemClick(null, 0, 0);
        awaitRows(2);
    }

    @Test
    public void topicsOpenToBooksAndBackReturns() throws Exception {
        assertEquals(Farsi.Convert(POETRY), text(0, R.id.packge_title));
        openTopic();
        assertEquals(Farsi.Convert(HAFEZ), text(0, R.id.packge_title));
        assertEquals(Farsi.Convert("\u062d\u0627\u0641\u0638 \u0634\u06cc\u0631\u0627\u0632\u06cc"), text(0, R.id.package_desc));
        View row = list.getAdapter().getView(0, null, list);
        // A book that is not installed shows its download icon and the blue_book image.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView1).getVisibility());
        assertEquals(R.drawable.blue_book, shadowOf(((ImageView) row.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
        // Back walks from books to topics, then closes the screen.
        library.onBackPressed();
        assertEquals(Farsi.Convert(POETRY), text(0, R.id.packge_title));
        library.onBackPressed();
        assertTrue(library.isFinishing());
    }

    /**
     * Results load in the background, so callers wait with awaitRows afterwards.
     */
    private void search(String q) throws Exception {
        ViewGroup actions = (ViewGroup) library.findViewById(R.id.actionbar_actions);
        actions.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.autoCompleteTextView1)).setText(q);
        dialog.findViewById(R.id.button1).performClick();
    }

    @Test
    public void searchResultsReplaceTheListAndAreNotKept() throws Exception {
        search("\u062d\u0627\u0641\u0638");
        awaitRows(1);
        assertEquals(Farsi.Convert(HAFEZ), text(0, R.id.packge_title));
        ViewGroup actions = (ViewGroup) library.findViewById(R.id.actionbar_actions);
        // A search adds a second action button, which clears the search.
        assertEquals(2, actions.getChildCount());
        search("no such book");
        awaitRows(0);
        // No await is needed here: the topics come back at once, without being fetched again.
        actions.getChildAt(1).performClick();
        assertEquals(1, actions.getChildCount());
        assertEquals(Farsi.Convert(POETRY), text(0, R.id.packge_title));
    }

    @Test
    public void bookDetailsShowEveryField() throws Exception {
        openTopic();
        list.performItemClick(null, 0, 0);
        // The details screen fetches the book page itself, so the test waits for both the title
        // and the cover.
        final Activity info = next(library);
        final TextView title = (TextView) info.findViewById(R.id.bookinfo_title);
        await(() -> title.getText().length() > 0 && ((ImageView) info.findViewById(R.id.imageView1)).getDrawable() != null);
        assertEquals(Farsi.Convert(HAFEZ), title.getText().toString());
        // The eight value fields are checked in order against the sample book's record, each
        // shaped like the title.
        int[] values = {R.id.bookinfo_21, R.id.bookinfo_22, R.id.bookinfo_23, R.id.bookinfo_24,
                R.id.bookinfo_25, R.id.bookinfo_26, R.id.bookinfo_27, R.id.bookinfo_28};
        String[] expected = {"\u062d\u0627\u0641\u0638 \u0634\u06cc\u0631\u0627\u0632\u06cc", "PIR1", "DM-1", "8fa1/1",
                "978-964-00-0001-1", "1001", "\u0641\u0627\u0631\u0633\u06cc", "1389"};
        for (int i = 0; i < values.length; i++)
            assertEquals(Farsi.Convert(expected[i]), ((TextView) info.findViewById(values[i])).getText().toString());
        assertEquals(Farsi.Convert("\u0632\u0628\u0627\u0646: ").trim(), ((TextView) info.findViewById(R.id.bookinfo_17)).getText().toString().trim());
        assertTrue(((TextView) info.findViewById(R.id.bookinfo_content)).getText().length() > 0);
        // a book whose feed wraps its type in whitespace opens its details too
        library.onBackPressed();
        list.performItemClick(null, 1, 0);
        awaitRows(2);
        list.performItemClick(null, 1, 0);
        // The book page address travels in the intent's link extra.
        assertEquals("http://library.example/book/4.htm", shadowOf(library).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void downloadStoresBookAndHandsApkToInstaller() throws Exception {
        openTopic();
        // Clicking the download icon fetches the apk and cover, stores the book and hands the file
        // to the installer.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
        await(() -> shadowOf(library).peekNextStartedActivity() != null && new Model(library).getBookList() != null);
        Intent install = shadowOf(library).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served = Files.readAllBytes(new File(CATALOGUE, "apk/1/1-book-divan-hafez.apk").toPath());
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        BookEntry book = new Model(library).getBookList()[0];
        assertEquals(HAFEZ, book.getTitle());
        assertEquals("com.parnian.divanhafez", book.getPackageName());
        // The stored cover equals the served image byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(CATALOGUE, "cover/1.jpg").toPath()), book.getPic());

        install("com.parnian.divanhafez");
        // A new library screen is set up so its rows are built after the install.
        library = Robolectric.setupActivity(LibraryActivity.class);
        list = (ListView) library.findViewById(R.id.listView1);
        awaitRows(2);
        openTopic();
        View row = list.getAdapter().getView(0, null, list);
        // An installed book shows accepted_48 in place of the download icon, and that icon then
        // launches the book.
        assertEquals(R.drawable.accepted_48, shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.imageView1).performClick();
        assertEquals("com.parnian.divanhafez", shadowOf(library).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void failuresAreToldToTheUser() throws Exception {
        openTopic();
        // Serving an empty folder makes every fetch fail while the screen stays open.
        serve(Files.createTempDirectory("empty").toFile());
        list.getAdapter().getView(1, null, list).findViewById(R.id.imageView1).performClick();
        // The toast texts are matched exactly, spelling included, so changing these messages
        // breaks the waits.
        await(() -> "Some error ocurre while get file".equals(ShadowToast.getTextOfLatestToast()));
        library.onBackPressed();
        awaitRows(2);
        list.performItemClick(null, 1, 0);
        await(() -> "Some error exist on retrive data.".equals(ShadowToast.getTextOfLatestToast()));
        serve(CATALOGUE);

        ConnectivityManager cm = (ConnectivityManager) library.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        // With no active network a new library screen shows turnon_wifi_gprs, and its positive
        // button opens wifi settings.
        Activity offline = Robolectric.setupActivity(LibraryActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offline.getString(R.string.turnon_wifi_gprs), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog delivers the button click through the main looper, so it is idled before the
        // started intent is read.
        idle(0);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
    }

    @Test
    public void coverCacheFetchesOnceThenAnswersFromMemory() throws Exception {
        final Drawable[] got = new Drawable[2];
        String link = "http://library.example/cover/3.jpg";
        // The first call loads in the background and calls back later; the second finds the
        // drawable in memory and answers at once with the same object.
        Cache.getDrawble(link, d -> got[0] = d);
        await(() -> got[0] != null);
        Cache.getDrawble(link, d -> got[1] = d);
        assertSame(got[0], got[1]);
    }
}
