/*
 * Opens cartshow2.db at schema version 1 and creates the cartitem and shop tables when the
 * database is first created. cartitem.uid holds the owning shop's shopid, which CartDao uses to
 * join the two tables.
 */
package cn.wellador.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "cartshow2.db";
	/**
	 * Prices, postage and lowbit are DECIMAL(18,2); acounts is an integer that CartDao increments
	 * in place.
	 */
	private static final String CREATE_CART = "CREATE TABLE IF NOT EXISTS cartitem(id INTEGER PRIMARY KEY AUTOINCREMENT,pid VARCHAR,sid VARCHAR, acounts INTEGER,price DECIMAL(18,2),name varchar,pic varchar(300),uid varchar,properies text,outid varchar,cateid varchar,userid varchar, pfee DECIMAL(18,2), lowbit DECIMAL(18,2))";
	private static final String CREATESHOP = "create table if not exists shop (id integer primary key autoincrement,shopname varchar,shopid varchar)";
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both statements use IF NOT EXISTS, so running them against tables that already exist
		// changes nothing.
		db.execSQL(CREATE_CART);
		db.execSQL (CREATESHOP);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
