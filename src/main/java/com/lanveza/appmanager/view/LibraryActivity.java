/*
 * Browses a remote catalogue as a drill-down list. setListContent starts an AtomParser download,
 * and its callback, posted to the UI thread through mHandler, wraps the entries in a new
 * MyAdapter, pushes the previous non-search adapter onto mAdapterStack and animates the new list
 * in. Tapping an entry either opens BookInfo for a book or loads the entry's rssLink as the next
 * level. Back first stops a running download, then pops adapters until the stack is empty, and
 * only then leaves the activity. The visible action bar progress bar serves as the "request in
 * flight" flag, and parnian_apps, refreshed in onResume, marks which packages are installed.
 */
package com.lanveza.appmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lanveza.appmanager.R;
import com.lanveza.appmanager.logic.AtomParser;
import com.lanveza.appmanager.logic.AtomParser.EntryItem;
import com.lanveza.appmanager.logic.Farsi;
import com.lanveza.appmanager.logic.PackageTools;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.Action;

import java.util.ArrayList;
import java.util.Stack;

public class LibraryActivity extends Activity {

	private ListView mListView;
	private MyAdapter myAdapter;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the parser
	 * callback touch views on that thread.
	 */
	private Handler mHandler = new Handler();
	private Animation listViewBackAnimationNew;
	private Animation listViewGoAnimationNew;
	private String currentUrl = "http://library.example/apk.htm";
	private String currentTitle = "\u06a9\u062a\u0627\u0628\u062e\u0627\u0646\u0647 \u062f\u06cc\u062c\u06cc\u062a\u0627\u0644\u06cc \u0646\u0645\u0648\u0646\u0647";
	/**
	 * Earlier lists for Back navigation; only non-search adapters are pushed, and onBackPressed
	 * casts each popped entry to MyAdapter.
	 */
	private Stack<Adapter> mAdapterStack = new Stack<Adapter>();
	/**
	 * Parser of the latest request, kept so onBackPressed can stop it while it is still loading.
	 */
	private AtomParser mParser;
	/**
	 * Installed apps reloaded in every onResume; row drawing and book taps compare package names
	 * against it.
	 */
	private ArrayList<ApplicationInfo> parnian_apps;
	private ActionBar mActionBar;
	private Action cancelSearchaction;
	/**
	 * Set once the cancel action has been added to the action bar, so repeated searches do not add
	 * a second one.
	 */
	private boolean isSearch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);
		// Only shows a dialog when offline; onCreate carries on and still starts the first
		// download below.
		checkConnectivity();
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setTitle(Farsi.Convert(currentTitle));
		
		mActionBar.addAction(new Action() {

			@Override
			public void performAction(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LibraryActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				View dialogLayout = inflater.inflate(
						R.layout.alert_dialog, null);
				TextView mTextView = (TextView) dialogLayout
						.findViewById(R.id.textView1);
				mTextView.setText(Farsi.Convert("\u0645\u062a\u0646 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f:"));
				Button mButton = (Button) dialogLayout
						.findViewById(R.id.button1);
				mButton.setText(Farsi.Convert(" جستجو "));
				builder.setView(dialogLayout);
				final AlertDialog dialog = builder.create();
				// The window animation is set on the dialog's attributes before show so that it
				// applies when the dialog opens.
				WindowManager.LayoutParams wmlp = dialog.getWindow()
						.getAttributes();
				wmlp.windowAnimations = R.style.DialogAnimation;
				dialog.show();
				// The layout only has a parent after show, which is why the padding is cleared
				// here and not before.
				ViewGroup parent = (ViewGroup) dialogLayout.getParent();
				parent.setPadding(0, 0, 0, 0);

				final AutoCompleteTextView searchInput = (AutoCompleteTextView) dialogLayout
						.findViewById(R.id.autoCompleteTextView1);

				searchInput.setOnEditorActionListener(new OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						String q = searchInput.getText().toString();
						// Passing true marks the result adapter as a search result, so it is never
						// pushed onto the stack and the cancel action gets added.
						setListContent(
								"http://library.example/epub/apk.aspx?q=" + q,
								listViewGoAnimationNew, q, true);
					//clear the ime
						dialog.cancel();					
					return true;
					}
				});
				Button button = (Button) dialogLayout.findViewById(R.id.button1);
				button.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						String q = searchInput.getText().toString();
						setListContent(
								"http://library.example/epub/apk.aspx?q=" + q,
								listViewGoAnimationNew, q, true);
						dialog.cancel();	
					}
				});
		
			}

			@Override
			public int getDrawable() {
				return R.drawable.search;
			}
		});

		mListView = (ListView) findViewById(R.id.listView1);
		listViewBackAnimationNew = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);

		listViewGoAnimationNew = AnimationUtils.loadAnimation(this,R.drawable.slide_in_right);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose item is null are ignored instead of being cast.
				if (mListView.getAdapter().getItem(position) == null)
					return;

				EntryItem mEntryItem = (EntryItem) mListView.getAdapter()
						.getItem(position);

				// Whitespace is stripped before comparing, so "Book List" also matches;
				// concatenating with "" turns a null type into "null", which never matches.
				if ("BookList".equals(("" + mEntryItem.type).replaceAll("\\s+", ""))) {

					String link = mEntryItem.rssLink;
					// Book entries without an rssLink do nothing when tapped.
					if (link != null) {
						// An entry counts as installed when the package name PackageTools derives
						// from its fileLink equals an installed app's package name; BookInfo
						// receives that flag.
						boolean isInstaled = false;
						String packgeName = PackageTools
								.getPackageNameFromEpub(mEntryItem.fileLink);

						for (ApplicationInfo app : parnian_apps) {
							if (app.packageName.equals(packgeName)) {
								isInstaled = true;
								break;
							}
						}

						Intent i = new Intent(getApplicationContext(),
								BookInfo.class);
						i.putExtra("link", link);
						i.putExtra("isInstaled", isInstaled);
						startActivity(i);
					}
				} else if ("TopicList".equals(mEntryItem.type)
						|| mEntryItem.rssLink != null) {
					String link = mEntryItem.rssLink;
					String q = mEntryItem.title.replaceAll("\\s+", " ");
					setListContent(link, listViewGoAnimationNew, q, false);
				}

			}
		});

		// First load: myAdapter is still null, so nothing is pushed and the stack starts empty.
		setListContent(currentUrl, listViewGoAnimationNew, currentTitle, false);

	}

	/**
	 * Treats the device as offline only when neither Wi-Fi nor mobile data is connected; OK opens
	 * Wi-Fi settings and finishes, Cancel just finishes.
	 */
	private void checkConnectivity() {

		// check connectivitiy
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifi = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
		NetworkInfo networkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobile = networkInfo != null && networkInfo.isConnected();

		if (!mobile) {
			if (!wifi) {
				new AlertDialog.Builder(this)
						.setMessage(R.string.turnon_wifi_gprs)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										startActivity(new Intent(
												android.provider.Settings.ACTION_WIFI_SETTINGS));
										finish();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).create().show();
			}
		}

	}

	/**
	 * Adds a cancel button that acts like Back, at most once per search session, guarded by
	 * isSearch.
	 */
	private void searchCancelAction() {
		// when search mode is entered
		if (!isSearch) {
			cancelSearchaction = new Action() {

				@Override
				public void performAction(View v) {
					onBackPressed();
					isSearch = false;
				}

				@Override
				public int getDrawable() {
					return R.drawable.cancel;
				}
			};
			mActionBar.addAction(cancelSearchaction);
			isSearch=true;
		}

	}

	@Override
	protected void onResume() {
		// Reloading the installed list and redrawing rows lets the installed icons reflect apps
		// added or removed while the activity was away.
		parnian_apps = PackageTools.getInstalledList(getApplicationContext(),
				"com.parnian");
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		// stop a running download
		if (mActionBar.getProgressBarVisibility() == View.VISIBLE) {
			if (mParser != null) {
				mActionBar.setProgressBarVisibility(View.INVISIBLE);
				mParser.stop();
			}
		}
		// when stack is available
		if (mAdapterStack.size() > 0) {
			System.out.println(" SIZE: " + mAdapterStack.size());
			// The restored adapter brings back its own entries and listTitle, so the title reverts
			// together with the list.
			myAdapter = (MyAdapter) mAdapterStack.pop();
			mListView.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
			mActionBar.setProgressBarVisibility(View.INVISIBLE);
			mListView.startAnimation(listViewBackAnimationNew);
			mActionBar.setTitle(Farsi.Convert(myAdapter.listTitle));
			// Leaving any level ends search mode, whether or not the popped list came from a
			// search.
			mActionBar.removeAction(cancelSearchaction);
			isSearch = false;
		} else {
			// system defualt action
			super.onBackPressed();
		}
	}

	private void setListContent(final String path, final Animation animNew,
			final String title, final boolean isSearchDialog) {

		// Only one request at a time: a second tap while loading shows a toast and is dropped.
		if (mActionBar.getProgressBarVisibility() == View.VISIBLE) {
			Toast.makeText(getApplicationContext(),
					"Connecting. Please wait ...", Toast.LENGTH_LONG).show();
			return;
		}
		mActionBar.setProgressBarVisibility(View.VISIBLE);

		mParser = new AtomParser(path);
		mParser.start(new AtomParser.OnFinishWork() {

			@Override
			public void onFinish(final ArrayList<EntryItem> list) {

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// A null list means the download failed; the current list and stack stay
						// unchanged and only the progress bar is hidden.
						if (list == null) {
							Toast.makeText(getApplicationContext(),
									"Some error exist on retrive data.",
									Toast.LENGTH_LONG).show();
							mActionBar.setProgressBarVisibility(View.INVISIBLE);
						} else {
							if (isSearchDialog) {
								searchCancelAction();
							}

							// search results are not kept on the back stack
							if (myAdapter != null && !myAdapter.isSearchResult) {
								mAdapterStack.push(myAdapter);
							}

							myAdapter = new MyAdapter(getApplicationContext(),
									list, title, isSearchDialog);
							mListView.setAdapter(myAdapter);
							myAdapter.notifyDataSetChanged();

							mActionBar.setProgressBarVisibility(View.INVISIBLE);
							mListView.startAnimation(animNew);
							mActionBar.setTitle(Farsi.Convert(title));

						}
					}
				});

			}

		});
	}

	/**
	 * Holds one page of entries together with the title and search flag it was opened with; the
	 * title is reused when the adapter is restored from the stack.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<EntryItem> list;
		private String listTitle;
		/**
		 * These view fields are overwritten on every getView call and only hold meaning within
		 * that call.
		 */
		private ImageView mDownladView;
		private ImageView mItemImage;
		private TextView title;
		private TextView desc;
		private boolean isSearchResult;

		public MyAdapter(Context context, ArrayList<EntryItem> list,
				String title, boolean isSearchResult) {

			this.list = list;
			listTitle = title;
			this.isSearchResult = isSearchResult;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EntryItem mItem = list.get(position);
			// A new row is inflated on every call; convertView is never reused.
			View view = mInflater.inflate(R.layout.pck_listview_item, null);
			title = (TextView) view.findViewById(R.id.packge_title);
			desc = (TextView) view.findViewById(R.id.package_desc);
			mDownladView = (ImageView) view.findViewById(R.id.imageView1);

			// The download icon hands the entry and the installed list to PackageTools, which
			// decides whether to start or download the app.
			mDownladView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mItem != null) {

						PackageTools.startOrDownloadApp(LibraryActivity.this,
								mItem, parnian_apps);
					}

				}
			});

			mItemImage = (ImageView) view.findViewById(R.id.imageView2);
			// Only BookList entries (whitespace stripped) get the blue book icon; other types keep
			// the layout's default image.
			if (mItem.type != null) {

				String type = mItem.type.replaceAll("\\s+", "");
				if ("BookList".equals(type)) {
					mItemImage.setImageDrawable(getResources().getDrawable(
							R.drawable.blue_book));
				} else if ("TopkList".equals(mItem.type)) {

				} else if ("BookInfo".equals(mItem.type)) {

				}
			}

			// The download icon is hidden unless the entry has a fileLink, and it changes to the
			// accepted icon when the derived package is installed.
			mDownladView.setVisibility(View.GONE);
			if (mItem.fileLink != null) {
				mDownladView.setVisibility(View.VISIBLE);
				String packgeName = PackageTools.getPackageNameFromEpub(mItem.fileLink);

				for (ApplicationInfo app : parnian_apps) {
					if (app.packageName.equals(packgeName)) {
						mDownladView.setImageDrawable(getResources().getDrawable(
								R.drawable.accepted_48));
					}
				}
			}

			// Whitespace runs collapse to one space; with a null bookAuthor, descText stays "" and
			// the description view is hidden below.
			String titleText = mItem.title.replaceAll("\\s+", " ");
			String descText = "";
			if (mItem.bookAuthor != null) {
				descText = mItem.bookAuthor.replaceAll("\\s+", " ");
			}

			title.setText("" + Farsi.Convert(titleText));
			title.setTextColor(Color.BLACK);

			desc.setText("" + Farsi.Convert(descText));
			desc.setTextColor(Color.GRAY);
			if (descText.length() == 0) {
				desc.setVisibility(View.GONE);
			}

			return view;
		}

	}

}
