/*
 * Downloads a file from a URL into the app-private file "temp" while a cancellable progress dialog
 * is shown, then opens it with the package installer. The constructor creates the dialog and a
 * Handler on the calling thread, so it must run on a thread with a Looper. run() works on a
 * separate thread and posts progress and error UI back through that Handler. stop() sets a flag
 * and closes the input stream so a blocking read fails.
 */
package com.lanveza.appmanager.logic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.lanveza.appmanager.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader  implements Runnable{

    private String path;
    private Context context;
    private BufferedInputStream input;
    private FileOutputStream output;
    private volatile boolean stopped;
    private ProgressDialog progressBar;
    private Handler mHandler;

    public Downloader(Context context, String path) {
        this.context = context;
        this.path = path;
        progressBar = new ProgressDialog(context);
        progressBar.setCancelable(false);
        progressBar.setMessage(context.getString(R.string.download));
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // Cancel closes the dialog and calls stop(); the closed stream then makes run() fail and
        // show the error toast.
        progressBar.setButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressBar.cancel();
                stop();               

            }
        });
        progressBar.show();
        mHandler = new Handler();
    }

    public void start(){
        new Thread(this).start();
    }

    /**
     * If the stream is not open yet, close throws and is ignored; the flag is then checked in
     * run() once the stream opens.
     */
    public void stop(){
        stopped = true;
        try {
            input.close();
        } catch (Exception e) { }
    }
    @Override
    public void run() {
        try{
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            connection.connect();
            int fileLength = connection.getContentLength(); 
            input= new BufferedInputStream(url.openStream());
            // Handles a stop() that came before the stream existed: the closed stream makes the
            // first read throw.
            if (stopped) input.close();
            String mFileName = "temp";
            // The package installer has to read the file, so it is world readable
            output = context.openFileOutput(mFileName,  Context.MODE_WORLD_READABLE);
            byte data[] = new byte[1024];
            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                // Example: 512 of 2048 bytes gives 25; an unknown length (-1) keeps progress at 0.
                final int p = fileLength > 0 ? (int)((total*100)/fileLength) : 0;
                // Progress updates are posted so the dialog is changed on the Handler's thread
                // rather than the download thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(p);
                    }
                });
                output.write(data, 0, count);
            }
            progressBar.cancel(); 
            output.flush();
            output.close();
            input.close();
            // Points at the same file openFileOutput wrote, which lives in getFilesDir().
            File mFile = new File(context.getFilesDir(),mFileName);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // This MIME type makes the system offer the package installer for the file.
            intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
            // Needed because startActivity is called with a Context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // output is null when the failure came before the file was opened; that close error is
            // ignored.
            try { output.close(); } catch (Exception e2) { }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.cancel(); 
                    Toast.makeText(context,"Some error ocurre while get file", Toast.LENGTH_LONG).show();
                }
            });
        } 

    }
}
