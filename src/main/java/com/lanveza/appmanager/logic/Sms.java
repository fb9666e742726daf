/*
 * Constructing an Sms shows a confirmation dialog at once. On OK, it sends a text carrying the
 * device name to a fixed number and registers a one-shot receiver for the sent-status broadcast.
 * That receiver shows an error dialog on failure, or sets send_sms to true in the "config.xml"
 * preferences on success. Cancel only dismisses the dialog.
 */
package com.lanveza.appmanager.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SmsManager;

import com.lanveza.appmanager.R;

/**
 * The Class Sms.
 */
public class Sms {

	/**
	 * Instantiates a new sms.
	 * 
	 * @param c
	 *            the c
	 */
	public Sms(final Activity c) {
		// Showing the dialog is a side effect of construction, so c must be an Activity able to
		// show a dialog at this point.
		getdialog(c).show();
	}

	/**
	 * Getdialog.
	 * 
	 * @param c
	 *            the c
	 * @return the alert dialog
	 */
	AlertDialog getdialog(final Activity c) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getString(R.string.send_sms_request_title));
		builder.setMessage(c.getString(R.string.send_sms_request));
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final SmsManager smsManager = SmsManager.getDefault();
						// The PendingIntent and the receiver's IntentFilter below use the same
						// action string, which is how the send result reaches the receiver.
						final Intent intent = new Intent(
								"com.lanveza.appmanager.SMS_SEND_STATUS");
						final PendingIntent mPendingIntent = PendingIntent
								.getBroadcast(c, 0, intent, 0);
						// The body is "00-appmanager-" plus getDeviceName(); only a sent
						// PendingIntent is passed, since the delivery argument is null.
						smsManager.sendTextMessage("10000000000000", null,
								"00-appmanager-" + getDeviceName(),
								mPendingIntent, null);
						// The receiver unregisters itself on its first broadcast, so each OK press
						// handles only one status.
						c.registerReceiver(new BroadcastReceiver() {
							@Override
							public void onReceive(Context context,
									Intent intent) {
								c.unregisterReceiver(this);
								if ("com.lanveza.appmanager.SMS_SEND_STATUS".equals(intent.getAction())) {
									// The SMS service sets the result code on the sent broadcast;
									// anything other than RESULT_OK is treated as not sent.
									if (getResultCode() != Activity.RESULT_OK) {
										// sms has not been sent
										getErrordialog(c).show();
									} else {
										System.out
												.println("#################################### send ok");
										// The flag is stored with commit, which writes
										// synchronously before returning.
										final SharedPreferences sps = context
												.getSharedPreferences(
														"config.xml", Context.MODE_PRIVATE);
										sps.edit().putBoolean("send_sms", true)
												.commit();
									}
								}
							}
						}, new IntentFilter("com.lanveza.appmanager.SMS_SEND_STATUS"));
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	/**
	 * Gets the errordialog.
	 * 
	 * @param c
	 *            the c
	 * @return the errordialog
	 */
	AlertDialog getErrordialog(final Activity c) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getString(R.string.send_sms_unsuccessfull_title));
		builder.setMessage(c.getString(R.string.send_sms_unsuccessfull));
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	/**
	 * Gets the device name.
	 * 
	 * @return the device name
	 */
	public String getDeviceName() {
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		// The test is case-sensitive: manufacturer "xy" with model "Z1" gives "Xy Z1", while model
		// "xy Z1" gives "Xy Z1" without repeating the maker.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Capitalize.
	 * 
	 * @param s
	 *            the s
	 * @return the string
	 */
	private String capitalize(String s) {
		// Null or empty gives ""; only the first character is upper-cased, and the rest is kept.
		if ((s == null) || (s.length() == 0)) {
			return "";
		}
		final char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
}
