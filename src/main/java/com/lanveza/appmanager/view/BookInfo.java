/*
 * Shows the details of one catalogue entry, fetched from a feed link passed in the intent,
 * together with its cover image, and lets the user open or download the matching app. onCreate
 * blanks every label and starts AtomParser. When the first parsed entry arrives, the captions and
 * values are posted to the main thread through mHandler, while a separate thread downloads the
 * cover. item stays null until then, so taps and the install check in onResume do nothing before
 * the feed has loaded.
 */
package com.lanveza.appmanager.view;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveza.appmanager.R;
import com.lanveza.appmanager.logic.AtomParser;
import com.lanveza.appmanager.logic.Farsi;
import com.lanveza.appmanager.logic.PackageTools;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class BookInfo extends Activity{
    /**
     * Created with the activity on the main thread, so runnables posted to it from worker threads
     * run where views may be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Refreshed in every onResume and passed to PackageTools when the user taps the cover or the
     * status icon.
     */
    private ArrayList<ApplicationInfo> installedPackageList;
    /**
     * Holds the first entry of the parsed feed. The parser callback writes it, and the click
     * handlers and onResume read it.
     */
    private AtomParser.EntryItem item;
    private ImageView bookImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_info);
        bookImage = (ImageView) findViewById(R.id.imageView1);

        // "#" blanks each label until the feed has loaded; see setText.
        setText(R.id.bookinfo_title, "#");
        setText(R.id.bookinfo_author, "#");
        setText(R.id.bookinfo_11, "#");
        setText(R.id.bookinfo_12, "#");
        setText(R.id.bookinfo_13, "#");
        setText(R.id.bookinfo_14, "#");
        setText(R.id.bookinfo_15, "#");
        setText(R.id.bookinfo_16, "#");
        setText(R.id.bookinfo_17, "#");
        setText(R.id.bookinfo_18, "#");
        setText(R.id.bookinfo_21, "#");
        setText(R.id.bookinfo_22, "#");
        setText(R.id.bookinfo_23, "#");
        setText(R.id.bookinfo_24, "#");
        setText(R.id.bookinfo_25, "#");
        setText(R.id.bookinfo_26, "#");
        setText(R.id.bookinfo_27, "#");
        setText(R.id.bookinfo_28, "#");
        setText(R.id.bookinfo_content, "#");
        String link = getIntent().getStringExtra("link");
        // When this caller-supplied flag is true, the status icon shows the accepted image
        // straight away, before any feed data has loaded.
        boolean isInstaled = getIntent().getBooleanExtra("isInstaled", false);
        if(isInstaled)
            ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.accepted_48));

        AtomParser mParser = new AtomParser(link);

        // One listener serves both images; taps made before the feed has delivered an entry are
        // ignored.
        View.OnClickListener dl = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(item != null)
                    PackageTools.startOrDownloadApp(BookInfo.this, item, installedPackageList);
            }
        };
        findViewById(R.id.imageView2).setOnClickListener(dl);
        findViewById(R.id.imageView1).setOnClickListener(dl);

        mParser.start(new AtomParser.OnFinishWork() {
            @Override
            public void onFinish(ArrayList<AtomParser.EntryItem> list) {
                // A missing or empty result leaves every label blank and item null.
                if(list==null||list.size()==0)
                    return;
                item = list.get(0);
                final String picLink = item.picLink;
                if (picLink != null) {
                    // URL.getContent blocks, so the download runs on its own thread and only the
                    // finished drawable is posted back. Any failure is printed, and the image
                    // keeps its layout default.
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                final InputStream is = (InputStream) new URL(picLink).getContent();
                                final Drawable d = Drawable.createFromStream(is, "src name");
                                is.close();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bookImage.setImageDrawable(d);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    mThread.start();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fixed captions replace the "#" blanks of bookinfo_11 to bookinfo_18, and
                        // the matching values go into bookinfo_21 to bookinfo_28 below; a null or
                        // empty value shows " - ".
                        setText(R.id.bookinfo_11, "\u0646\u0648\u06cc\u0633\u0646\u062f\u0647: ");
                        setText(R.id.bookinfo_12, "\u0634\u0645\u0627\u0631\u0647 \u06a9\u0646\u06af\u0631\u0647: ");
                        setText(R.id.bookinfo_13, "\u0634\u0645\u0627\u0631\u0647 \u0631\u0633\u0627\u0646\u0647 \u062f\u06cc\u062c\u06cc\u062a\u0627\u0644\u06cc: ");
                        setText(R.id.bookinfo_14, "\u0634\u0645\u0627\u0631\u0647 \u062f\u06cc \u0627\u0648 \u0627\u06cc: ");
                        setText(R.id.bookinfo_15, "\u0634\u0645\u0627\u0631\u0647 \u0627\u0633\u062a\u0627\u0646\u062f\u0627\u0631\u062f \u06a9\u062a\u0627\u0628: ");
                        setText(R.id.bookinfo_16, "\u0634\u0645\u0627\u0631\u0647 \u06a9\u062a\u0627\u0628\u062e\u0627\u0646\u0647: ");
                        setText(R.id.bookinfo_17, "\u0632\u0628\u0627\u0646: ");
                        setText(R.id.bookinfo_18, "\u0633\u0627\u0644 \u0686\u0627\u067e: ");

                        setText(R.id.bookinfo_title, item.title);
                        setText(R.id.bookinfo_author, item.bookAuthor);
                        setText(R.id.bookinfo_21, item.bookAuthor);
                        setText(R.id.bookinfo_22, item.bookCongereh);
                        setText(R.id.bookinfo_23, item.bookDigitalMediaCode);
                        setText(R.id.bookinfo_24, item.bookDue);
                        setText(R.id.bookinfo_25, item.bookIsbn);
                        setText(R.id.bookinfo_26, item.bookNumber);
                        setText(R.id.bookinfo_27, item.bookLanguage);
                        setText(R.id.bookinfo_28, item.bookYear);
                        setText(R.id.bookinfo_content, item.content);
                    }
                });
            }
        });


    }

    @Override
    protected void onResume() {
        // Re-read on each resume, so returning from an install or uninstall updates the status
        // icon and the list used on tap.
        installedPackageList = PackageTools.getInstalledList(getApplicationContext(), "com.parnian");
        if(item!=null){
            // The app's package name is derived from the entry's file link. If any installed app
            // matches it, the status icon switches to the accepted image; with no match, the icon
            // is left as it was.
            String packgeName = PackageTools.getPackageNameFromEpub(item.fileLink);
            Iterator<ApplicationInfo> ii = installedPackageList.iterator();
            while(ii.hasNext()){
                ApplicationInfo app = ii.next();
                if(app.packageName.equals(packgeName))
                    ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.accepted_48));
            }
        }
        super.onResume();
    }

    /**
     * Sets the label text. Null or "" shows " - ", "#" shows nothing, and any other text is
     * converted and tidied. For example, converted "  a  b\n c" becomes "a b\n c": newlines survive
     * because they are swapped to ###, so a literal ### in the text also becomes a line break.
     */
    void setText(int id, String text) {
        // Both callers, onCreate and the runnable posted from the parser callback, run on the main
        // thread, so the view is touched directly.
        TextView textView = (TextView) findViewById(id);
        if(text==null)
            textView.setText(" - ");
        else if(text.equals("#"))
            textView.setText("");
        else if(text.equals(""))
            textView.setText(" - ");
        else
            textView.setText(Farsi.Convert(text).replaceAll("\n", "###")
                    .replaceAll("\\s+", " ").replaceAll("###", "\n")
                    .replaceFirst("^\\s*", ""));
    }

}
