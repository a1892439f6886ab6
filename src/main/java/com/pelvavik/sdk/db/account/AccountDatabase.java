/*
 * Keeps locally saved login accounts in the SQLite table userlogin inside mgsdk_account.db, opened
 * through one lazily created helper. Usernames pass through StringCodec.encode on every write and
 * lookup, so hasAccount, saveAccount and removeAccount only match each other when they encode the
 * same way, and raw column values need decodeAccount. Passwords are stored as given.
 */
package com.pelvavik.sdk.db.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavik.sdk.util.StringCodec;

/**
 * 本地保存的登录账户（表 userlogin：username 编码保存，password 原样保存）。
 */
public final class AccountDatabase {

	private static AccountDatabase instance;

	public final SQLiteOpenHelper dbHelper;

	private AccountDatabase(Context context) {
		// The application context stops the singleton from holding on to an activity. The database
		// stays at version 1, and onUpgrade does nothing.
		dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "mgsdk_account.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// With "if not exists" the statement can run again safely, and the autoincrement
				// ids keep rows in insertion order.
				db.execSQL("create table if not exists userlogin (id integer primary key autoincrement,"
						+ " username text, password text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Synchronized so that two threads can't each build a helper.
	 */
	public static synchronized AccountDatabase getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null) {
			instance = new AccountDatabase(context);
		}
		return instance;
	}

	/**
	 * 账户是否已保存。
	 */
	public boolean hasAccount(String username) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Compares encoded values, so a plain username is encoded before the lookup.
		Cursor cursor = db.rawQuery("select * from userlogin where username = ?",
				new String[] { StringCodec.encode(username) });
		// True when at least one row matches, duplicates included.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/**
	 * 保存账户，最后保存的账户排在最后。
	 */
	public void saveAccount(String username, String password) {
		ContentValues values = new ContentValues();
		values.put("username", StringCodec.encode(username));
		values.put("password", password);
		// Insert does not check for an existing row; LoginConfig calls removeAccount first to keep
		// a single row per user.
		dbHelper.getWritableDatabase().insert("userlogin", null, values);
	}

	public void removeAccount(String username) {
		// Deletes every row with that encoded username, so any duplicates are removed too.
		dbHelper.getWritableDatabase().delete("userlogin", "username = ?",
				new String[] { StringCodec.encode(username) });
	}

	/**
	 * 解码保存的用户名。
	 */
	public static String decodeAccount(String username) {
		return StringCodec.decode(username);
	}
}
