/*
 * Serves as the app's home screen. On create, it may show the SMS prompt once, runs an update
 * check at most once a day, and wires buttons to the library, local apps and two web pages. On
 * every resume, it applies the saved language, syncs the book table with installed apps, and
 * redraws a row of covers for up to ten recently read books, each launching its app on tap.
 */
package com.lanveza.appmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveza.appmanager.R;
import com.lanveza.appmanager.logic.Language;
import com.lanveza.appmanager.logic.PackageTools;
import com.lanveza.appmanager.logic.Sms;
import com.lanveza.appmanager.logic.Updater;
import com.lanveza.appmanager.model.BookEntry;
import com.lanveza.appmanager.model.Model;

import java.io.ByteArrayInputStream;

public class DashboardActivity extends Activity {

	/**
	 * Set when settings open, so the next onResume recreates the screen to pick up changed
	 * preferences; the new instance starts with it false.
	 */
	boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		SharedPreferences sp = getSharedPreferences("config.xml", Context.MODE_PRIVATE);

		//check SMS
		if (!sp.contains("show_sms"))
			new Sms(this);
		// Marked after the first prompt so later launches skip it; the stored value itself is
		// never read, only whether the key exists.
		sp.edit().putBoolean("show_sms", true).commit();

		//check upgrade
		try {
			// The time is saved before checkNeedUpgrade runs, so a check that throws still waits a
			// full day before the next try.
			if (!sp.contains("update_message")) {
				sp.edit().putLong("update_message", System.currentTimeMillis()).commit();
				new Updater(this).checkNeedUpgrade();
			} else {
				// Elapsed milliseconds are divided by 1000 and compared with 86400 seconds, one
				// day. Saved 90,000,000 ms ago gives 90,000 s, so a check runs; saved 3,600,000 ms
				// ago gives 3,600 s, so it is skipped.
				long lastTime = sp.getLong("update_message", 0);
				//MiliSecond to second
				if (86400 < (System.currentTimeMillis() - lastTime) / 1000) {
					sp.edit().putLong("update_message", System.currentTimeMillis()).commit();
					new Updater(this).checkNeedUpgrade();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), LibraryActivity.class));
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), LocalAppActivity.class));
			}
		});
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pay.library.example/"));
				startActivity(browserIntent);
			}
		});
		findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.library.example/"));
				startActivity(browserIntent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_settings:
				startActivity(new Intent(getApplicationContext(), ActivityPref.class));
				needRefresh = true;
				break;
			case R.id.menu_about:
				startActivity(new Intent(getApplicationContext(), ActivityAbout.class));
				break;
			case R.id.menu_register:
				SharedPreferences sp = getSharedPreferences("config.xml", Context.MODE_PRIVATE);
				// Registration is offered until send_sms exists; after that, only a notice says it
				// was already sent.
				if (!sp.contains("send_sms"))
					new Sms(this);
				else
					new AlertDialog.Builder(this).setMessage(getString(R.string.send_sms_done_before)).setPositiveButton(android.R.string.ok, null).create().show();
				break;
			case R.id.menu_update:
				boolean isNeed = false;
				// Any failure leaves isNeed false, so a failed check also shows the no-update
				// message.
				try {
					isNeed = new Updater(this).checkNeedUpgrade();
				} catch (Exception e) {
				}
				if (!isNeed)
					new AlertDialog.Builder(this).setMessage(getString(R.string.dont_need_update)).setPositiveButton(android.R.string.ok, null).create().show();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The goodbye screen is started first, and then this activity finishes through the default
		// back handling.
		startActivity(new Intent(getApplicationContext(), ActivityBye.class));
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		Language.setLanguage(this);

		// finish does not end this method: the rest still runs on the closing instance while the
		// new one starts.
		if (needRefresh) {
			finish();
			startActivity(new Intent(this, DashboardActivity.class));
		}
		Model db = new Model(getApplicationContext());
		try {

			BookEntry[] bookList = db.getBookList();
			// The full table and the installed-app list go to syncDbWithInstalled before the
			// recent list is read, so the covers come from the table as it stands after that call.
			PackageTools.syncDbWithInstalled(db, bookList, PackageTools.getInstalledList(getApplicationContext(), "com.parnian"));

			bookList = db.getLastReadBookList();

			LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout2);
			ll.measure(0, 0);

			int scaledHeight = ll.getMeasuredHeight() * 120 / 160;
			// fixed cover size in dp
			int picHeight = 80;
			int picWidth = 60;

			System.out.println("#### picHeight: " + picHeight + " picWidth: " + picWidth);

			Drawable shadow = getResources().getDrawable(R.drawable.book_border);

			// Converts dp to pixels for this screen: at density 2.0, 80 dp gives 160 px and 60 dp
			// gives 120 px.
			picHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, picHeight, getResources().getDisplayMetrics());
			picWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, picWidth, getResources().getDisplayMetrics());

			// One LayoutParams object is shared by every cover, so all covers get the same size
			// and the same 10-pixel margins set in the loop.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picHeight);
			ll.removeAllViews();

			for (final BookEntry b : bookList) {
				ImageView im = new ImageView(getApplicationContext());
				im.setImageDrawable(b.getDrawable());
				im.setBackgroundDrawable(shadow);
				params.setMargins(10, 10, 10, 10);
				im.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PackageTools.startApp(getApplicationContext(), b.getPackageName(), b);
					}
				});
				ll.addView(im, params);
			}
		} catch (Exception e) {
			// Any exception stops adding covers and is printed; the database is closed either way.
			e.printStackTrace();
		} finally {
			db.close(); // Closing database connection
		}

		super.onResume();
	}

	/**
	 * Builds list rows holding a title and cover for each entry; getItem and getItemId both return
	 * the position, not the entry.
	 */
	class MyAdapter extends BaseAdapter {

		private BookEntry[] bookList;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, BookEntry[] bookList) {
			this.bookList = bookList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bookList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View currentView, ViewGroup parent) {
			// A fresh row is inflated on every call, and currentView is not reused. The first row
			// gets the top background and every other row gets the middle one.
			View view = mInflater.inflate(R.layout.localapp_listview_item, null);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
			if (position == 0)
				rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.library_top));
			else
				rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.library_midle));

			TextView title = (TextView) view.findViewById(R.id.packge_title);
			ImageView pic = (ImageView) view.findViewById(R.id.imageView1);

			BookEntry b = bookList[position];
			title.setText(b.getTitle());
			BitmapDrawable d = new BitmapDrawable(BitmapFactory.decodeStream(new ByteArrayInputStream(b.getPic())));
			pic.setImageDrawable(d);
			return view;
		}
	}
}
