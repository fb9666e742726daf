/*
 * Holds one stored book row (id, title, author, package name and cover image bytes) and turns the
 * cover bytes into a drawable on demand, decoding them at most once per instance.
 */
package com.lanveza.appmanager.model;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;

public class BookEntry {

    private long id;
    private String title, author, packageName;
    private byte[] pic;
    private Drawable drawable;


    /**
     * Used before the row exists in the database, so id stays 0 until the entry is read back
     * through the other constructor.
     */
    public BookEntry(String title, String author, byte[] pic, String packageName) {
        this.title = title;
        this.author = author;
        this.pic = pic;
        this.packageName = packageName;
    }

    public BookEntry(long id, String title, String author, byte[] pic, String packageName) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.packageName = packageName;
        this.pic = pic;
    }

    public String getPackageName() {
        return packageName;
    }

    public byte[] getPic() {
        return pic;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    /**
     * Decodes the cover on the first call and caches it; later calls return the same Drawable
     * object, so every view given this entry shares it.
     */
    public Drawable getDrawable() {
        if (drawable == null) {
            drawable = new BitmapDrawable(BitmapFactory.decodeStream(new ByteArrayInputStream(pic)));
        }
        return drawable;
    }

    public String toString() {
        return "[BookEntry] id: " + id + " title: " + title + " author: " + author;
    }
}
