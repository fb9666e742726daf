/*
 * Lists the installed apps returned by PackageTools.getInstalledList and, where a BookEntry from
 * the local Model has the same package name, shows that book's title and icon instead of the app's
 * own. Tapping a row launches the app and records matching BookEntry objects as the last read
 * book. Search builds a filtered adapter and adds a cancel action; Back or cancel restores the
 * full list before the activity itself is left. The installed list is read once in onCreate, while
 * mBookList is reloaded from the Model in every onResume.
 */
package com.lanveza.appmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lanveza.appmanager.R;
import com.lanveza.appmanager.logic.Farsi;
import com.lanveza.appmanager.logic.PackageTools;
import com.lanveza.appmanager.model.BookEntry;
import com.lanveza.appmanager.model.Model;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.Action;

import java.util.ArrayList;
import java.util.List;

public class LocalAppActivity extends Activity {

	private ListView mListView;
	/**
	 * Loaded once in onCreate; later installs or removals are not picked up while the activity
	 * lives.
	 */
	private ArrayList<ApplicationInfo> parnian;
	/**
	 * Null until the first onResume; every reader checks for null before iterating.
	 */
	private BookEntry[] mBookList;
	private ActionBar mActionBar;
	private boolean isSearch = false;
	/**
	 * Non-null exactly while search results are showing; onBackPressed uses this, not isSearch, to
	 * decide what Back does.
	 */
	private Action cancelSearchAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mListView = (ListView) findViewById(R.id.listView1);
		parnian = PackageTools.getInstalledList(getApplicationContext(),
				"com.parnian");

		mListView.setAdapter(new MyAdapter(this, parnian));

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ApplicationInfo app = (ApplicationInfo) mListView
						.getAdapter().getItem(position);

				PackageManager manager = getPackageManager();

				// Packages without a launchable activity yield null and get a toast instead.
				Intent mIntent = manager
						.getLaunchIntentForPackage(app.packageName);
				if (mIntent != null) {
					startActivity(mIntent);
				} else {
					Toast.makeText(getApplicationContext(),
							"Can not run " + app.packageName, Toast.LENGTH_LONG)
							.show();
				}

				// Runs whether or not the launch worked; each BookEntry with the same package is
				// saved as last read, with the Model opened and closed on every match.
				if (mBookList == null)
					return;

				for (BookEntry bookEntry : mBookList) {

					if (app.packageName.equals(bookEntry.getPackageName())) {
						Model db = new Model(getApplicationContext());
						db.updateLastReadBook(bookEntry);
						db.close();
					}
				}

			}
		});

		mActionBar = (ActionBar) findViewById(R.id.actionbar);

		mActionBar.setTitle(Farsi.Convert("\u0644\u06cc\u0633\u062a \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627\u06cc \u0645\u062d\u0644\u06cc"));

		mActionBar.addAction(new Action() {

			@Override
			public void performAction(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LocalAppActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				View dialogLayout = inflater
						.inflate(R.layout.alert_dialog, null);
				TextView mTextView = (TextView) dialogLayout
						.findViewById(R.id.textView1);
				mTextView.setText(Farsi.Convert("\u0645\u062a\u0646 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f:"));
				Button mButton = (Button) dialogLayout
						.findViewById(R.id.button1);
				mButton.setText(Farsi.Convert(" جستجو "));
				builder.setView(dialogLayout);
				final AlertDialog dialog = builder.create();
				WindowManager.LayoutParams wmlp = dialog.getWindow()
						.getAttributes();
				wmlp.windowAnimations = R.style.DialogAnimation;
				dialog.show();
				ViewGroup parent = (ViewGroup) dialogLayout.getParent();
				parent.setPadding(0, 0, 0, 0);

				final AutoCompleteTextView searchInput = (AutoCompleteTextView) dialogLayout
						.findViewById(R.id.autoCompleteTextView1);

				searchInput
						.setOnEditorActionListener(new OnEditorActionListener() {

							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {

								String q = searchInput.getText().toString();
								search(q);
								// clear the ime
								dialog.cancel();
								return true;
							}
						});

				Button button = (Button) dialogLayout
						.findViewById(R.id.button1);
				button.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						String q = searchInput.getText().toString();
						search(q);
						dialog.cancel();
					}
				});
			}

			@Override
			public int getDrawable() {
				return R.drawable.search;
			}
		});
	}

	/**
	 * An app matches when its label contains q ignoring case, or otherwise when a BookEntry of the
	 * same package has a title containing q exactly as typed. Example: q "chem" matches the label
	 * "Chemistry", but a book title "Chemistry" only matches "Chem".
	 */
	private void search(String q) {
		ArrayList<ApplicationInfo> temp = new ArrayList<ApplicationInfo>();
		PackageManager manager = getPackageManager();
		for (ApplicationInfo i : parnian) {
			if (i.loadLabel(manager).toString().toUpperCase()
					.contains(q.toUpperCase())) {
				temp.add(i);
			} else if (mBookList != null) {
				for (BookEntry bookEntry : mBookList) {
					if (bookEntry.getTitle().contains(q)
							&& bookEntry.getPackageName().equals(i.packageName)) {
						temp.add(i);
					}
				}
			}

		}

		// The title shows the query text; the filtered list is shown through a new adapter while
		// parnian itself is left as it was.
		mActionBar.setTitle(Farsi.Convert("\u0646\u062a\u0627\u06cc\u062c \u062c\u0633\u062a\u062c\u0648: " + q));
		mListView.setAdapter(new MyAdapter(getApplicationContext(), temp));
		for (ApplicationInfo i : temp) {

			System.out.println("### temp i: " + i.loadLabel(getPackageManager()));
		}

		// The cancel action is added only on the first search; later searches reuse it.
		if (!isSearch) {
			cancelSearchAction = new Action() {

				@Override
				public void performAction(View v) {
					onBackPressed();
				}

				@Override
				public int getDrawable() {
					return R.drawable.cancel;
				}
			};
			mActionBar.addAction(cancelSearchAction);
			isSearch = true;
		}
	}

	@Override
	public void onBackPressed() {
		// While a search is showing, Back restores the full list and the title and removes the
		// cancel action, instead of finishing.
		if (cancelSearchAction != null) {

			mActionBar.setTitle(Farsi.Convert("\u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627\u06cc \u0645\u062d\u0644\u06cc"));
			mListView.setAdapter(new MyAdapter(getApplicationContext(),
					parnian));
			mActionBar.removeAction(cancelSearchAction);
			cancelSearchAction = null;
			isSearch = false;

		} else {
			super.onBackPressed();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onResume() {

		// Reloads the book list each time the activity returns so rows and search use current
		// Model data.
		Model db = new Model(getApplicationContext());
		mBookList = db.getBookList();
		db.close();
		super.onResume();
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ApplicationInfo> packages;

		public MyAdapter(Context context, List<ApplicationInfo> packages) {

			this.packages = packages;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return packages.size();
		}

		@Override
		public Object getItem(int position) {
			for (ApplicationInfo i : packages) {
				System.out.println("### pakg  i: "
						+ i.loadLabel(getPackageManager()));
			}
			return packages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater
					.inflate(R.layout.localapp_listview_item, null);

			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.relativeLayout1);
			rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.library_midle));

			TextView title = (TextView) view.findViewById(R.id.packge_title);
			ImageView mImageView = (ImageView) view.findViewById(R.id.imageView1);

			// Book data overrides the app's label and icon; if several entries share the package,
			// the last one drawn wins.
			boolean found = false;

			if (mBookList != null) {

				for (BookEntry bookEntry : mBookList) {
					if (bookEntry.getPackageName().equals(
							packages.get(position).packageName)) {
						title.setText(bookEntry.getTitle());
						mImageView.setImageDrawable(bookEntry.getDrawable());
						found = true;
					}
				}
			}
			// Without a matching BookEntry, the row falls back to the icon and label from
			// PackageManager.
			if (!found) {
				mImageView.setImageDrawable(packages.get(position).loadIcon(
						getPackageManager()));

				title.setText(packages.get(position).loadLabel(
						getPackageManager()));
			}

			return view;
		}

	}

}
