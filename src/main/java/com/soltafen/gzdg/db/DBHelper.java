/*
 * Defines the SQLite schema for data.db: tables for the gateway, devices, unlock records, keys and
 * passwords, each keyed by an autoincrement id. Android's SQLiteOpenHelper calls onCreate when the
 * file is first created and onUpgrade when DB_VERSION is raised above the stored version. The
 * upgrade path drops every table and rebuilds it, so all stored rows are lost. DBInstance uses the
 * TABLE_ constants to name tables in its queries.
 */
package com.soltafen.gzdg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelperを継承し、DBとテーブルを作成・更新する。
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * 定义属性
	 */
	private static final String CREATE_GATEWAY = "CREATE TABLE IF NOT EXISTS tbl_gateway(id INTEGER PRIMARY KEY AUTOINCREMENT, ipaddress VARCHAR(20), snid VARCHAR(10),  username VARCHAR(20), password VARCHAR(20), devicecount varchar(10) DEFAULT \"1\", opendatetime timestamp DEFAULT CURRENT_TIMESTAMP);";

	/**
	 * Column names must stay equal to the Device column constants, because DBInstance builds its
	 * inserts and projections from those constants.
	 */
	private static final String CREATE_DEVICE = "CREATE TABLE IF NOT EXISTS tbl_device(id INTEGER PRIMARY KEY AUTOINCREMENT, shortaddress VARCHAR(10),ieee VARCHAR(20),name VARCHAR(20),deviceid VARCHAR(10),endpoint varchar(10),parentaddress VARCHAR(10),sendrssi VARCHAR(10),receiverssi varchar(10),opendatetime timestamp DEFAULT CURRENT_TIMESTAMP);";

	// 定义开锁记录表的Create语句
	private static final String CREATE_RECORD = "CREATE TABLE IF NOT EXISTS tbl_openlockrecord (id integer primary key autoincrement ,opendatetime timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ,lockieee varchar(20),shortaddress VARCHAR(10),opentype varchar(4) ,keyorpassword varchar(64) , errorcode varchar(10),uploadflag varchar(1) DEFAULT \"0\" );";

	/**
	 * keynumber is NOT NULL, so inserting a Key whose keynumber is null makes
	 * SQLiteDatabase.insert return -1, and DBInstance.saveKey then reports false.
	 */
	private static final String CREATE_KEY = "CREATE TABLE IF NOT EXISTS tbl_key(id integer primary key autoincrement,keynumber varchar(20) NOT NULL,indexnumber varchar(20), shortaddress VARCHAR(10),ieee VARCHAR(20),useflag varchar(1) DEFAULT \"1\",authority varchar(2),startdatetime timestamp DEFAULT CURRENT_TIMESTAMP,enddatetime timestamp );";

	/**
	 * password is NOT NULL, as keynumber is for keys; featurecode and useflag fall back to "0" and
	 * "1" when an insert leaves them out.
	 */
	private static final String CREATE_PASSWORD = "CREATE TABLE IF NOT EXISTS tbl_password (id integer primary key autoincrement,password varchar(20) NOT NULL,indexnumber varchar(20), shortaddress VARCHAR(10),ieee VARCHAR(20),useflag varchar(1) DEFAULT \"1\",authority varchar(2),startdatetime timestamp DEFAULT CURRENT_TIMESTAMP,enddatetime timestamp,featurecode varchar(1) DEFAULT \"0\" );";

	// DB名称
	private static final String DB_NAME = "data.db";
	// DB的Version
	private static final int DB_VERSION = 1;

	// 表名定义的常数
	public static final String TABLE_GATEWAY = "tbl_gateway";
	public static final String TABLE_DEVICE = "tbl_device";
	public static final String TABLE_RECORD = "tbl_openlockrecord";
    public static final String TABLE_KEY = "tbl_key";
    public static final String TABLE_PASSWORD = "tbl_password";
    
	/**
	 * The onUpgrade parameters of the same names shadow these fields inside that method.
	 */
	private static int oldVersion = 1;
	private static int newVersion = 1;

	/**
	 * 构造函数。 DBの定義を行う。
	 */
	public DBHelper(Context context) {
		// A null cursor factory selects the default cursors; with version 1 stored, onUpgrade runs
		// only once DB_VERSION is raised.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 在创建数据库表时调用。 用SQL语句创建表。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes each statement harmless if the table is already there, and the order
		// does not matter because no table references another.
		db.execSQL(CREATE_GATEWAY);
		db.execSQL(CREATE_DEVICE);
		db.execSQL(CREATE_RECORD);
		db.execSQL(CREATE_KEY);
		db.execSQL(CREATE_PASSWORD);
	}

	/**
	 * 数据库升级时调用。 将原来的表删除再创建新表。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first is what lets the following onCreate apply changed column definitions;
		// every existing row in these tables is discarded.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GATEWAY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_KEY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PASSWORD);
		// Recreates all five tables from the current CREATE statements on the same database
		// handle.
		onCreate(db);
	}
}
