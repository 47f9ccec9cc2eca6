/*
 * Opens the SQLite file at schema version 1 and passes raw SQL straight through to it. onCreate
 * and onUpgrade are empty, so no table exists until a caller creates one.
 */
package com.fennoto.common.market.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite store; the screens create their tables as they need them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "fennoto.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each call gets the database from the helper, which opens it on first use and reuses the open
	 * one afterwards.
	 */
	public void exec(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void execute(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor query(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	public Cursor query(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}
}
