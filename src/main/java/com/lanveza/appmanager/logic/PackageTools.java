/*
 * Links catalog entries to installed Android packages. getInstalledList filters installed apps by
 * a case-insensitive substring of the package name. startOrDownloadApp derives a package name from
 * the entry's file link and launches that package if it is in the given list. Otherwise it stores
 * a BookEntry in the Model database on a background thread and starts a Downloader for the link.
 * syncDbWithInstalled drops stored books whose package is gone, and startApp launches a package
 * and records the book as last read.
 */
package com.lanveza.appmanager.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lanveza.appmanager.model.BookEntry;
import com.lanveza.appmanager.model.Model;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class PackageTools.
 */
public class PackageTools {

	/**
	 * The Interface onFinishCallback.
	 */
	public static interface onFinishCallback {

		/**
		 * On finish.
		 * 
		 * @param result
		 *            the result
		 */
		public void onFinish(Object result);
	}

	/**
	 * Gets the installed list.
	 * 
	 * @param c
	 *            the c
	 * @param prefix
	 *            the prefix
	 * @return the installed list
	 */
	public static ArrayList<ApplicationInfo> getInstalledList(Context c,
			String prefix) {

		final List<ApplicationInfo> packages = c.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);

		final ArrayList<ApplicationInfo> parnian = new ArrayList<ApplicationInfo>();
		for (final ApplicationInfo packageInfo : packages) {
			// A substring match anywhere in the name, not a prefix test: "ab" accepts both
			// "com.ab.x" and "x.abc"; an empty prefix keeps every package and a null prefix
			// throws.
			if (packageInfo.packageName.toUpperCase().contains(
					prefix.toUpperCase()))
				parnian.add(packageInfo);
		}
		return parnian;
	}

	/**
	 * Gets the from url.
	 * 
	 * @param addr
	 *            the addr
	 * @return the from url
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static byte[] getFromUrl(String addr) throws IOException {
		final URL url = new URL(addr);
		// This connection is only printed; the data is read through a separate url.openStream()
		// call.
		final URLConnection con = url.openConnection();
		System.out.println("Connection is : " + con);
		final InputStream input = new BufferedInputStream(url.openStream());
		final byte[] data = new byte[4096];
		int count;
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			// Copies in 4096-byte chunks until end of stream, holding the whole body in memory;
			// the stream is closed even when a read throws, and the IOException propagates.
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);

			}
		} finally {
			input.close();
		}
		output.flush();
		output.close();
		return output.toByteArray();
	}

	/**
	 * Convert link epubto apk.
	 * 
	 * @param epubLink
	 *            the epub link
	 * @return the string
	 */
	public static String convertLinkEpubtoApk(String epubLink) {
		// Captures the leading digits of the last path segment and the rest of it, e.g.
		// ".../007x.epub" gives ".../apk/7/007x.apk", since parseInt drops leading zeros; no match
		// returns null, and digits too long for an int throw NumberFormatException.
		final Pattern p = Pattern.compile("/(\\d+)([^/]*)$");
		final Matcher m = p.matcher(epubLink);
		if (m.find()) {
			return ("https://www.books.example/apk/" + Integer.parseInt(m.group(1)) + "/" + m
					.group(1) + m.group(2)).replace("epub", "apk");
		}
		return null;
	}

	/**
	 * Gets the package name from epub.
	 * 
	 * @param epubLink
	 *            the epub link
	 * @return the package name from epub
	 */
	public static String getPackageNameFromEpub(String epubLink) {
		// The last segment must be digits, a dash, word characters, a dash, then a name ending in
		// apk; the name without dashes becomes the package, e.g. "/12-fa-my-book.apk" yields
		// "com.parnian.mybook", and no match gives null.
		final Pattern p = Pattern.compile("/(\\d+)-\\w+-([^/]*).apk$");
		final Matcher m = p.matcher(epubLink);
		if (m.find()) {
			return "com.parnian." + m.group(2).replace("-", "");
		}
		return null;
	}

	/**
	 * Start or download app.
	 * 
	 * @param context
	 *            the context
	 * @param item
	 *            the item
	 * @param installedPackageList
	 *            the installed package list
	 */
	public static void startOrDownloadApp(final Context context, final AtomParser.EntryItem item,
			ArrayList<ApplicationInfo> installedPackageList) {

		// A null here matches no installed package, so the download branch is taken.
		final String packgeName = PackageTools.getPackageNameFromEpub(item.fileLink);
		boolean found = false;
		// search installedPackageList to find "packgeName"
		for (final ApplicationInfo info : installedPackageList) {
			if (info.packageName.equals(packgeName)) {
				found = true;
				break;
			}
		}

		if (found) {
			// A listed package without a launch intent is silently left alone.
			final Intent i = context.getPackageManager().getLaunchIntentForPackage(packgeName);
			if (i != null)
				context.startActivity(i);
		} else {
			// create and add new book to db here.
			new Thread() {

				@Override
				public void run() {
					// Runs on its own thread because it fetches the cover over the network; any
					// failure skips saving the book without notice.
					try {
						final byte[] pic = getFromUrl(item.picLink);
						final BookEntry mBookEntry = new BookEntry(item.title, item.bookAuthor, pic,
								packgeName);
						final Model db = new Model(context);
						db.addBook(mBookEntry);
						db.close();
					} catch (final Exception e) {
					}
				};
			}.start();

			// The file download starts at once, independent of whether the database insert
			// succeeds.
			final Downloader mDownloader = new Downloader(context, item.fileLink);
			mDownloader.start();
		}
	}

	/**
	 * Sync db with installed.
	 * 
	 * @param db
	 *            the db
	 * @param dbBooks
	 *            the db books
	 * @param installedList
	 *            the installed list
	 */
	public static void syncDbWithInstalled(final Model db, BookEntry[] dbBooks,
			ArrayList<ApplicationInfo> installedList) {
		// Each stored book is looked up by exact package name and removed when absent, so an empty
		// installed list removes every book; nothing is added here.
		for (final BookEntry book : dbBooks) {
			boolean found = false;
			for (final ApplicationInfo app : installedList) {
				if (app.packageName.equals(book.getPackageName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				// remove this book from db
				db.removeBook(book.getId());
			}
		}
	}

	/**
	 * Start app.
	 * 
	 * @param applicationContext
	 *            the application context
	 * @param packageName
	 *            the package name
	 * @param book
	 *            the book
	 */
	public static void startApp(Context applicationContext, String packageName, BookEntry book) {
		final Intent i = applicationContext.getPackageManager().getLaunchIntentForPackage(
				packageName);
		// The launch intent is null when the package is not installed or has no launchable
		// activity, and the user then sees a toast.
		if (i != null) {
			applicationContext.startActivity(i);
		} else {
			Toast.makeText(applicationContext, "Can not run " + packageName, Toast.LENGTH_LONG)
					.show();
		}
		// The last-read record is updated even when the launch failed; a null book skips the
		// database.
		if (book != null) {
			final Model db = new Model(applicationContext);
			db.updateLastReadBook(book);
			db.close();
		}
	}
}
