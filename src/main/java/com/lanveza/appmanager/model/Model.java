/*
 * Keeps the library's books in one SQLite table and maps its rows to and from BookEntry objects.
 * SQLiteOpenHelper creates the table on first open and rebuilds it when the version changes.
 * Inserts and updates stamp a last-read time in milliseconds, which orders the recent-books query.
 * Reads return arrays of entries, or null when nothing matches. Each write method closes the
 * database after its call.
 */
package com.lanveza.appmanager.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.StreamCorruptedException;

public class Model extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "zohoorlibrary";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * drops every stored book.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * These are the table and column names. Column order in onCreate does not matter to the reads,
     * because every query names its columns explicitly.
     */
    class BookTable {
        private static final String TABLE_NAME = "books";
        private static final String KEY_ID = "id";
        private static final String KEY_TITLE = "title";
        private static final String KEY_PIC = "pic";
        private static final String KEY_LAST_READ_TIME = "last_time_read";
        private static final String KEY_PACKAGE_NAME = "package_name";
        private static final String KEY_AUTHOR = "author";
    }

    public Model(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("[Model] zohoorlibrary onCreate");
        String CREATE_BOOK_TABLE = "CREATE TABLE " + BookTable.TABLE_NAME + "("
                + BookTable.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + BookTable.KEY_TITLE + " TEXT,"
                + BookTable.KEY_LAST_READ_TIME + " INTEGER,"
                + BookTable.KEY_PACKAGE_NAME + " TEXT,"
                + BookTable.KEY_PIC + " BLOB, "
                + BookTable.KEY_AUTHOR + " TEXT"
                + ")";
        db.execSQL(CREATE_BOOK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores both version numbers: any version change discards the table and its rows instead
        // of migrating them.
        System.out.println("[Model] zohoorlibrary onUpgrade");
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + BookTable.TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    public long addBook(BookEntry book) {
        System.out.println("[Model] addBook " + book);

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues mValues = new ContentValues();
        mValues.put(BookTable.KEY_TITLE, book.getTitle());
        mValues.put(BookTable.KEY_PIC, book.getPic());
        mValues.put(BookTable.KEY_AUTHOR, book.getAuthor());
        mValues.put(BookTable.KEY_PACKAGE_NAME, book.getPackageName());
        // A new book counts as just read, so it appears at the front of getLastReadBookList
        // straight away.
        mValues.put(BookTable.KEY_LAST_READ_TIME, System.currentTimeMillis());

        // insert returns the new AUTOINCREMENT id, or -1 if the row could not be written.
        long id = db.insert(BookTable.TABLE_NAME, null, mValues);
        db.close(); // Closing database connection
        return id;
    }

    public int updateLastReadBook(BookEntry book) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues mValues = new ContentValues();
        mValues.put(BookTable.KEY_LAST_READ_TIME, System.currentTimeMillis());

        // Matches only on id, so the entry must come from the database, for example through
        // getBookList. An entry built without an id has id 0 and updates no rows.
        int rows = db.update(BookTable.TABLE_NAME, mValues, BookTable.KEY_ID + "=?", new String[]{book.getId() + ""});
        System.out.println("[Model] updateLastReadBook " + book + " affected raws: " + rows);
        db.close(); // Closing database connection
        return rows;
    }

    public BookEntry[] getBookList() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns come back in the order id, title, author, pic, package name. The getLong,
        // getString and getBlob indexes below depend on that order.
        Cursor c = db.query(BookTable.TABLE_NAME, new String[]{BookTable.KEY_ID, BookTable.KEY_TITLE, BookTable.KEY_AUTHOR, BookTable.KEY_PIC, BookTable.KEY_PACKAGE_NAME}, null, null, null, null, null);
        if (c.moveToFirst()) {
            BookEntry[] list = new BookEntry[c.getCount()];
            int i = 0;
            do {
                list[i++] = new BookEntry(c.getLong(0), c.getString(1), c.getString(2), c.getBlob(3), c.getString(4));
            } while (c.moveToNext());
            c.close();
            return list;
        }
        c.close();
        // Callers get null, not an empty array, when the table has no rows.
        return null;

    }

    public BookEntry[] getLastReadBookList() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Sorts by last_time_read, newest first, and caps the result at 10 rows; with 3 books
        // stored, all 3 come back newest first.
        Cursor c = db.query(BookTable.TABLE_NAME, new String[]{BookTable.KEY_ID, BookTable.KEY_TITLE, BookTable.KEY_AUTHOR, BookTable.KEY_PIC, BookTable.KEY_PACKAGE_NAME}, null, null, null, null, BookTable.KEY_LAST_READ_TIME + " DESC", "10");
        if (c.moveToFirst()) {
            BookEntry[] list = new BookEntry[c.getCount()];
            int i = 0;
            do {
                list[i++] = new BookEntry(c.getLong(0), c.getString(1), c.getString(2), c.getBlob(3), c.getString(4));
            } while (c.moveToNext());
            c.close();
            return list;
        }
        c.close();
        return null;
    }

    public BookEntry getBook(long id) throws StreamCorruptedException, IOException, ClassNotFoundException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(BookTable.TABLE_NAME, new String[]{BookTable.KEY_ID, BookTable.KEY_TITLE, BookTable.KEY_AUTHOR, BookTable.KEY_PIC, BookTable.KEY_PACKAGE_NAME}, "id = ? ", new String[]{id + ""}, null, null, null);

        if (c.moveToFirst()) {
            BookEntry entry = new BookEntry(c.getLong(0), c.getString(1), c.getString(2), c.getBlob(3), c.getString(4));
            System.out.println("[Model] getBook " + entry);
            c.close();
            return entry;
        }

        c.close();
        return null;
    }

    /**
     * Returns the number of rows deleted: 1 for an existing id, 0 if none matched.
     */
    public int removeBook(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.delete(BookTable.TABLE_NAME, BookTable.KEY_ID + "=?", new String[]{id + ""});
        db.close();
        System.out.println("[Model] removeBook id: " + id + " Number of effected raws: " + rows);
        return rows;
    }

}
