/*
 * Loads remote images into Drawables with a static in-memory cache and one shared worker thread.
 * getDrawble answers at once from the map when it can; otherwise it queues the link with its
 * callback and starts the worker the first time. The worker takes requests one by one, downloads
 * and decodes each image, stores it in the map and calls back on the worker thread.
 */
package com.lanveza.appmanager.logic;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class Cache {

    public static void getDrawble(String picLink,onCallback callback) throws InterruptedException {
        Drawable drawable = map.get(picLink);
        if(drawable == null ){
            // put blocks the caller while 100 requests are pending. A link requested again before
            // its first download finishes is queued and fetched twice.
            q.put(new holder(picLink,callback));
            // Starts the worker only when it is not running, so all requests share one thread.
            if(!pickerServer.isRunning){
                pickerServer.start();
            }
        }else{
            callback.callback(drawable);
        }
    }

    static class GetPic implements Runnable {
        private Thread blinker;
        private InputStream is;
        private Drawable mDrawable;
        boolean isRunning = false;
        public void start(){
            blinker = new Thread(this);
            blinker.start();
            isRunning = true;
        }
        /**
         * Throws NullPointerException if start was never called, since blinker is then null.
         */
        public void stop(){
            Thread t = blinker;
            blinker = null;
            t.interrupt();
            isRunning = false;
        }
        @Override
        public void run() {
            while (true) {
                // After stop() clears blinker, the loop ends at its next pass.
                if (blinker != Thread.currentThread()) {
                    return;
                }
                holder mHolder;
                try {
                    mHolder = q.take();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // After an interrupt from stop(), continue leads back to the blinker check,
                    // which ends the loop.
                    continue;
                }
                try {
                    is = (InputStream) new URL(mHolder.picLink).getContent();
                    // A null decode result is stored and passed on; because lookup treats null as
                    // a miss, that link is fetched again next time.
                    mDrawable = Drawable.createFromStream(is, "src name");
                    map.put(mHolder.picLink, mDrawable);
                    mHolder.callback.callback(mDrawable);
                    // Pauses 50 ms between downloads.
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    try {if (is != null) is.close();} catch (IOException e) { }
                }
            }
        }
    }

    public interface onCallback{
        public void callback(Drawable mDrawable);
    }

    static class holder{
        String picLink;
        onCallback callback;
        public holder(String s,onCallback c) {
            picLink = s;
            callback = c;
        }
    }

    static Map<String, Drawable> map = Collections.synchronizedMap(new HashMap<String, Drawable>());
    private static ArrayBlockingQueue<holder> q = new ArrayBlockingQueue<holder>(100);
    private static GetPic pickerServer = new GetPic();
}
