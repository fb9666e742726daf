/*
 * Fetches an Atom-style XML feed on a background thread and turns each entry element into an
 * EntryItem. start() stores the callback and launches run(), which rebuilds the query string with
 * URL-encoded values, downloads the whole body into memory and reports percentage progress to
 * Observable observers. It then parses the bytes with DOM and hands the list to OnFinishWork.
 * stop() interrupts the thread and closes the shared input stream to break a blocking read. The
 * callback always runs on the worker thread, with null on any failure.
 */
package com.lanveza.appmanager.logic;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Observers receive an Integer percentage for every chunk read, on the download thread, so UI
 * observers must switch threads themselves.
 */
public class AtomParser extends Observable implements Runnable{

    private String path;
    /**
     * Shared between run() and stop(), so stop() can close it and make the blocking read in run()
     * throw.
     */
    private BufferedInputStream input;
    private boolean stoped;
    private OnFinishWork mFinishWork;
    /**
     * Set by start() and cleared by stop(); a null value means no download is active that stop()
     * can cancel.
     */
    private Thread blinker;

    public AtomParser(String path) {
        this.path = path;
        System.out.println(path);
    }

    @Override
    public void run() {
        try{
            // URL-encode the values of the query string
            int index = path.indexOf("?");
            if(index > 0){
                String q = path.substring(index  + 1);
                path = path.replace(q, "");
                System.out.println(q);
                String[] values = q.split("&");
                String out = "";
                for (String f : values) {
                    // The limit of 2 keeps any later '=' inside the value, so "k=a=b" encodes
                    // "a=b" as the value; a pair with no '=' is copied bare.
                    String[] keyandvalues = f.split("=", 2);
                    try {
                        out += "&" +keyandvalues[0] + (keyandvalues.length > 1 ? "=" + URLEncoder.encode(keyandvalues[1],"UTF-8") : "");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // Drops the leading '&' added before the first pair; an empty query yields "&" and
                // so becomes "".
                out = out.substring(1);
                System.out.println(path + out);
                path = path + out;
            }
            URL url = new URL(path);
            URLConnection con = url.openConnection();
            System.out.println("Connection is : " + con);
            // Returns -1 when the server sends no length, which drives the zero-progress and
            // mismatch branches below.
            int fileLength = con.getContentLength(); 
            input= new BufferedInputStream(url.openStream());
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The whole response is buffered in memory because the parser runs only after the
            // download ends.
            while ((count = input.read(data)) != -1) {
                total += count;
                // Example: 2048 of 8192 bytes gives (2048*100)/8192 = 25; with an unknown length
                // progress stays 0. The long product avoids int overflow on large files.
                int p = fileLength > 0 ? (int)((total*100)/fileLength) : 0;
                output.write(data, 0, count);
                // notifyObservers does nothing unless setChanged was called first, so both are
                // needed for every chunk.
                this.setChanged();
                this.notifyObservers(new Integer(p));
            }
            // A mismatch is only logged; parsing still goes ahead with whatever arrived, and an
            // unknown length always lands here.
            if(total != fileLength){
                System.out.println("Error in receive content. fileLength: "+fileLength +" total receive: "+total);
            }else{
                System.out.println("OK receive content. fileLength: "+fileLength +" total receive: "+total);
            }
            output.flush();
            output.close();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray()); 
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
            }
            // Entity references are left as reference nodes rather than replaced by their text.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc =  builder.parse(inputStream); 
            // Merges adjacent text nodes so getTextContent in EntryItem reads each value as one
            // string.
            doc.getDocumentElement().normalize();
            input.close();
            output.close();
            // Matches "entry" elements at any depth, in document order, so the list order follows
            // the feed.
            NodeList nList = doc.getElementsByTagName("entry");
            ArrayList<EntryItem> list = new ArrayList<AtomParser.EntryItem>();
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                EntryItem mEntry = new EntryItem(nNode);
                list.add(mEntry);
            }

            // A feed with no entries still reports an empty list, not null, so null always means
            // failure.
            if(mFinishWork != null){
                mFinishWork.onFinish(list);
            }
        }
        catch (Exception e) {
            // input is still null if the failure came before the stream opened; the
            // NullPointerException from close is swallowed.
            try { input.close(); } catch (Exception e2) { }
            if(mFinishWork != null){
                // Any failure, including the closed stream caused by stop(), reaches the callback
                // as null.
                mFinishWork.onFinish(null);
            }
            System.out.println("Error . " + e.toString());
            e.printStackTrace();
        } 
        return;
    }

    /**
     * The callback must be stored before the thread starts, because run() reads it at the end;
     * calling start twice starts two threads sharing one path and stream.
     */
    public void start(OnFinishWork mCallBack){
        this.mFinishWork = mCallBack;
        blinker = new Thread(this);
        blinker.start();
    }
    
    /**
     * Calling stop before start, or twice, does nothing because blinker is null. If the stream is
     * not yet open, close throws and the error is only printed.
     */
    public void stop(){
        if (blinker != null) {
            stoped = true;
            Thread t = blinker;
            blinker = null;
            // interrupt alone does not unblock a socket read, so closing input is what makes run()
            // fail and report null.
            t.interrupt(); 
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public interface OnFinishWork{
        void onFinish(ArrayList<EntryItem> items);
    }
    /**
     * Inner class, so it can only be built from an AtomParser instance, as run() does.
     */
    public class EntryItem{
        public String type;
        public String title;
        public String content;
        public String rssLink;
        public String fileLink;
        public String bookNumber;
        public String bookYear;
        public String bookPageCount;
        public String bookIsbn;
        public String bookCongereh;
        public String bookDue;
        public String bookNationalNo;
        public String bookDigitalMediaCode;
        public String bookAuthor;
        public String bookPublisher;
        public String bookGroup1;
        public String bookGroup2;
        public String bookGroup3;
        public String bookLanguage;
        public String picLink;

        /**
         * Only direct element children are examined. Tag names match case-sensitively, a repeated
         * tag overwrites the earlier value, and fields with no matching tag stay null.
         */
        public EntryItem(Node nNode){
            NodeList mList = nNode.getChildNodes();
            for(int i=0 ; i< mList.getLength(); i++){
                Node mNode = mList.item(i);
                if (mNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) mNode;
                    if("type".equals(eElement.getTagName()) ){
                        this.type = eElement.getTextContent();
                    }else
                        if( "title".equals(eElement.getTagName()) ){
                            this.title = eElement.getTextContent();
                        }else
                            if ("no".equals(eElement.getTagName()) ){
                                this.bookNumber = eElement.getTextContent();
                            }else
                                if ("Year".equals(eElement.getTagName()) ){
                                    this.bookYear = eElement.getTextContent();
                                }else
                                    if ("author".equals(eElement.getTagName()) ){
                                        this.bookAuthor = eElement.getTextContent();
                                    }else
                                        if ("PageCount".equals(eElement.getTagName()) ){
                                            this.bookPageCount = eElement.getTextContent();
                                        }else
                                            if ("ISBN".equals(eElement.getTagName()) ){
                                                this.bookIsbn = eElement.getTextContent();
                                            }else
                                                if ("Congere".equals(eElement.getTagName()) ){
                                                    this.bookCongereh = eElement.getTextContent();
                                                }else
                                                    if ("DUE".equals(eElement.getTagName()) ){
                                                        this.bookDue = eElement.getTextContent();
                                                    }else
                                                        if ("NationalNo".equals(eElement.getTagName()) ){
                                                            this.bookNationalNo = eElement.getTextContent();
                                                        }else
                                                            if ("DigitalMediaCode".equals(eElement.getTagName()) ){
                                                                this.bookDigitalMediaCode = eElement.getTextContent();
                                                            }else
                                                                if ("Publisher".equals(eElement.getTagName()) ){
                                                                    this.bookPublisher = eElement.getTextContent();
                                                                }else
                                                                    if ("Group1".equals(eElement.getTagName()) ){
                                                                        this.bookGroup1 = eElement.getTextContent();
                                                                    }else
                                                                        if ("Group2".equals(eElement.getTagName()) ){
                                                                            this.bookGroup2 = eElement.getTextContent();
                                                                        }else
                                                                            if ("Group3".equals(eElement.getTagName()) ){
                                                                                this.bookGroup3 = eElement.getTextContent();
                                                                            }else
                                                                                if ("Lang".equals(eElement.getTagName()) ){
                                                                                    this.bookLanguage = eElement.getTextContent();
                                                                                }else
                                                                    if( "content".equals(eElement.getTagName()) ){
                                                                        this.content = eElement.getTextContent();
                                                                    }else
                                                                        if( "link".equals(eElement.getTagName())){
                                                                            // getAttribute gives an empty string when type is
                                                                            // missing, which matches none of the three branches,
                                                                            // so that link is ignored.
                                                                            String type = eElement.getAttribute("type");

                                                                            if("application/atom+xml".equals(type)){
                                                                                this.rssLink = eElement.getAttribute("href");
                                                                            }
                                                                            if("application/apk".equals(type)){
                                                                                this.fileLink = eElement.getAttribute("href");
                                                                            }
                                                                            if("image/jpeg".equals(type)){
                                                                                this.picLink = eElement.getAttribute("href");
                                                                            }
                                                                        }
                }
            }
        }
        @Override
        public String toString() {
            // Fields never set print as "null".
            return "\n type: "+type+"\n title: "+title+"\n content: "+content+
                    "\n rssLink: "+rssLink+"\n fileLink: "+fileLink+
                    "\n picLink: "+picLink+"\n bookNumber: "+bookNumber +
                    "\n bookYear: "+bookYear+"\n bookPageCount: "+bookPageCount+
                    "\n bookIsbn: "+bookIsbn+"\n bookCongereh: "+bookCongereh +
                    "\n bookDue: "+bookDue+"\n bookNationalNo: "+bookNationalNo+
                    "\n bookDigitalMediaCode: "+bookDigitalMediaCode+"\n bookAuthor: "+bookAuthor +
                    "\n bookPublisher: "+bookPublisher+"\n bookGroup1: "+bookGroup1 +
                    "\n bookGroup2: "+bookGroup2+"\n bookGroup3: "+bookGroup3 +
                    "\n bookLanguage: "+bookLanguage;
        }

    }
}
