/*
 * Compares this app's versionCode with an integer read as text from versionPath. When the online
 * value is higher, it shows a dialog whose OK starts a Downloader for apkPath. The HTTP request
 * runs synchronously on the calling thread, the same thread that builds the dialog. Any request or
 * parse failure means no upgrade is offered.
 */
package com.lanveza.appmanager.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanveza.appmanager.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The Class Updater.
 */
public class Updater {

	/** The act. */
	private Activity act;

	/** The Constant apkPath. */
	public static final String versionPath = "https://www.books.example/appmanager/getversion.htm",
			apkPath = "https://www.books.example/appmanager/App-Manager.apk";

	/**
	 * Instantiates a new updater.
	 * 
	 * @param act
	 *            the act
	 */
	public Updater(Activity act) {
		this.act = act;
	}

	/**
	 * Check need upgrade.
	 * 
	 * @return true, if successful
	 * @throws PackageManager.NameNotFoundException
	 *             the name not found exception
	 */
	public boolean checkNeedUpgrade() throws PackageManager.NameNotFoundException {
		// Only the online lookup is guarded; a NameNotFoundException from getVersion reaches the
		// caller.
		final int localVer = getVersion(), onlineVer;
		try {
			// An empty string from a failed request, or text with a newline or other non-digits,
			// makes parseInt throw, and false is returned without a dialog.
			onlineVer = Integer.parseInt(getOnlineVersion());
		} catch (final Exception e) {
			return false;
		}
		// Only a strictly higher online code prompts, e.g. local 5 and online 6; an equal or lower
		// code falls through to false.
		if (localVer < onlineVer) {
			new AlertDialog.Builder(act).setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							final Downloader mDownloader = new Downloader(act, apkPath);
							mDownloader.start();
						}
					}).setNegativeButton(android.R.string.cancel, null)
					.setMessage(R.string.download_update).create().show();
			// true means the prompt was shown, not that anything was downloaded.
			return true;
		} else {
			System.out.println("####  localVer: " + localVer + " onlineVer: " + onlineVer);
		}
		return false;
	}

	/**
	 * Gets the version on server.
	 * 
	 * @return the version on server
	 */
	private String getOnlineVersion() {
		// Stays "" on any failure or a missing entity, which checkNeedUpgrade treats as no
		// upgrade.
		String version = "";
		try {
			final HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			final HttpGet httpget = new HttpGet(versionPath);
			// Execute the request
			final HttpResponse response = httpclient.execute(httpget);
			// Get the response entity
			final HttpEntity entity = response.getEntity();
			// If response entity is not null
			if (entity != null) {
				// Both branches read the body the same way; the content length only changes the
				// log line.
				if (entity.getContentLength() != -1) {
					version = EntityUtils.toString(entity);
					System.out.println("IP: " + version);
				} else {
					// Write response to the stream directly
					version = EntityUtils.toString(entity);
					System.out.println("IP (-1) : " + version);
				}
			} else {
				System.out.println("NUll");
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			System.out.println("error");
		}
		return version;
	}

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 * @throws PackageManager.NameNotFoundException
	 *             the name not found exception
	 */
	private int getVersion() throws PackageManager.NameNotFoundException {
		// Reads the versionCode of this app's own package, the value compared with the online one.
		final PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
		return pInfo.versionCode;
	}
}
