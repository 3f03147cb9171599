/*
 * Process-wide singleton that performs every read and write on the SQLite tables. Each public
 * method calls registerDB, which raises a reference count and opens the helper and writable
 * database if none is open. It then runs its query or insert and calls closeDB in a finally block,
 * which closes both once the count drops to zero. Rows map to and from the Gateway, Device,
 * Record, Key and Password objects through their column constants. List queries order by id
 * descending, so the newest rows come first. Only opening and closing are synchronized; queries
 * run outside that lock.
 */
package com.soltafen.gzdg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBInstance {

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static DBInstance INSTANCE;

	/**
	 * Assigned in registerDB and set back to null in closeDB once the count reaches zero, so it is
	 * only usable between a registerDB call and its matching closeDB.
	 */
	private SQLiteDatabase mDb;

	private DBHelper mDBHelper;

	private Context mContext;

	/**
	 * Number of registerDB calls not yet matched by closeDB; while it stays above zero the
	 * database stays open across nested or overlapping calls.
	 */
	private int mReference;

	private DBInstance(Context context) {
		// The application context is kept so the singleton does not hold on to an Activity or
		// other short-lived context.
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the context passed on the first call is used; later calls return the same instance and
	 * ignore their argument.
	 */
	public static DBInstance getInstance(Context context) {
		synchronized (DBInstance.class) {
			if (INSTANCE == null)
				INSTANCE = new DBInstance(context);
			return INSTANCE;
		}
	}

	/**
	 * Counts the caller first, then creates the helper and opens the writable database only when
	 * no helper exists.
	 */
	private synchronized void registerDB() throws SQLException {
		mReference++;
		if (mDBHelper == null) {
			mDBHelper = new DBHelper(mContext);
			mDb = mDBHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the database and helper and clears both only when the count falls to zero or below,
	 * so the next registerDB reopens them.
	 */
	private synchronized void closeDB() {
		mReference--;
		if (mReference <= 0) {
			if (mDBHelper != null) {
				mDb.close();
				mDBHelper.close();
				mDb = null;
				mDBHelper = null;
			}
		}
	}

	// 存储网关
	public Boolean saveGateway(Gateway g) {

		// A null gateway returns false before the database is opened, so no closeDB is needed.
		if (g == null)
			return false;
		registerDB();
		Cursor cur = null;

		try {

			ContentValues values = new ContentValues();
			values.put(Gateway.IPADDRESS, g.ipaddress);
			values.put(Gateway.SNID, g.snid);
			// Reads the whole table with no filter just to learn whether any gateway row exists.
			cur = mDb.query(DBHelper.TABLE_GATEWAY, null, null, null, null,
					null, null);
			// An existing row is overwritten by an update with no where clause, and the first row
			// is inserted otherwise. Through this method the table therefore holds at most one
			// gateway row.
			if (cur.moveToFirst()) {
				mDb.update(DBHelper.TABLE_GATEWAY, values, null, null);
			} else {
				mDb.insert(DBHelper.TABLE_GATEWAY, null, values);
			}
		} catch (Exception e) {
			// Any exception turns into false; the finally block still closes the cursor and
			// releases the database.
			return false;
		} finally {
			if (cur != null)
				cur.close();
			closeDB();
		}

		return true;
	}

	// 获取网关
	public Gateway getGateway() {

		registerDB();
		Cursor cur = null;
		// Returned even when the table is empty, in which case ipaddress and snid stay null.
		Gateway g = new Gateway();
		try {

			cur = mDb.query(DBHelper.TABLE_GATEWAY, null, null, null, null,
					null, null);
			if (cur.moveToFirst()) {
				// With a null projection, columns come in table order: 0 is id, 1 ipaddress, 2
				// snid.
				g.ipaddress = cur.getString(1);
				g.snid = cur.getString(2);
			}
		} finally {
			if (cur != null)
				cur.close();
			closeDB();
		}

		return g;
	}

	// 存储Device
	public void saveDevice(Device device) {
		
		if (device == null)
			return;
		registerDB();

		try {

			ContentValues values = new ContentValues();
			values.put(Device.SHORTADDRESS, device.shortaddress);
			values.put(Device.IEEE, device.ieee);
			// The insert result is ignored, and each call adds a new row even when the same
			// address is already stored.
			mDb.insert(DBHelper.TABLE_DEVICE, null, values);

		} finally {
			closeDB();
		}
	}

	public ArrayList<Device> getDevices() throws Exception {

		ArrayList<Device> LDevice = new ArrayList<Device>();
		registerDB();
		Cursor cur = null;
		try {
			
			// The projection puts id first so shortaddress and ieee sit at indexes 1 and 2.
			cur = mDb.query(DBHelper.TABLE_DEVICE, new String[] { "id",
					Device.SHORTADDRESS, Device.IEEE }, null, null, null,
					null, "id DESC");
			int number = 1;
			if (cur.moveToFirst()) {

				do {
					Device device = new Device();
					device.shortaddress = cur.getString(1);
					device.ieee = cur.getString(2);
					// The label is the row's position in newest-first order, not its id. With ids
					// 5, 7 and 9, id 9 becomes 1号锁 and id 5 becomes 3号锁, so labels shift when a
					// device is added.
					device.number = String.valueOf(number) + "号锁";
					number++;
					LDevice.add(device);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null)
				cur.close();
			closeDB();
		}
		return LDevice;
	}
	
	public void deleteDevices() {
        registerDB();
        try {
            // A null where clause deletes every device row.
            mDb.delete(DBHelper.TABLE_DEVICE, null, null);
        } finally {
            closeDB();
        }
    }
	
	/**
     * 处理开锁记录表的保存Record操作。
     */
    public boolean saveOpenLockRecord(Record record) {

        boolean result = false;
        // A null record yields false without touching the database.
        if (record != null) {
            registerDB();
            try {
                // 准备数据
                ContentValues values = new ContentValues();
                values.put(Record.IEEE, record.lockieee);
                values.put(Record.SHORTADDRESS,
                        record.shortaddress);
                values.put(Record.OPENTYPE, record.opentype);
                values.put(Record.KEYORPW, record.keyorpassword);
                // opendatetime, errorcode and uploadflag are left to the column defaults; insert
                // returns -1 on failure, which leaves result false.
                long uid = mDb
                        .insert(DBHelper.TABLE_RECORD, null, values);
                if (uid >= 0){
                	result = true;
                }
            } finally {
                closeDB();
            }
        }
        return result;
    }
    
    /**
     * 指定された開錠種類と錠のデーターを取得する。
     */
    public ArrayList<Record> getOpenLockRecords(String type, Device device) throws Exception {

    	ArrayList<Record> LRecord = new ArrayList<Record>();
        registerDB();
        Cursor cur = null;
        try {

            // The LIKE pattern is a prefix match, so type "0" matches every opentype from "00" to
            // "04". Rows must also belong to the given device's ieee.
            cur = mDb.query(
                    DBHelper.TABLE_RECORD,
                    new String[] { "id", Record.IEEE,
                            Record.SHORTADDRESS, Record.OPENDATETIME,
                            Record.OPENTYPE, Record.KEYORPW },
                    Record.OPENTYPE + " like ? and " + Record.IEEE + "=?",
                    new String[] { type + "%", device.ieee }, null, null,
                    "id DESC");
            int number = 1;
            if (cur.moveToFirst()) {

                do {
                	Record record = new Record();
                    record.id = cur.getInt(0);
                    record.lockieee = cur.getString(1);
                    record.shortaddress = cur.getString(2);
                    record.opendatetime = cur.getString(3);
                    record.opentype = cur.getString(4);
                    // Codes "00" to "04" each get a Chinese label; any other code leaves
                    // opentypechinese null.
                    if (record.opentype.equals("00"))
                    	record.opentypechinese = "机械钥匙开锁";
                    if (record.opentype.equals("01"))
                    	record.opentypechinese = "Key开锁";
                    if (record.opentype.equals("02"))
                    	record.opentypechinese = "密码开锁";
                    if (record.opentype.equals("03"))
                    	record.opentypechinese = "内把手开锁";
                    if (record.opentype.equals("04"))
                    	record.opentypechinese = "远程开锁";
                    record.keyorpassword = cur.getString(5);
                    // Every record gets the lock label that getDevices put on the device passed
                    // in.
                    record.locknumber = device.number;
                    number++;
                    LRecord.add(record);
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null)
                cur.close();
            closeDB();
        }
        return LRecord;
    }
    
    public ArrayList<Key> getKeys() throws Exception {

		ArrayList<Key> LKey = new ArrayList<Key>();
		registerDB();
		Cursor cur = null;
		try {

			// Returns keys for all locks, filling only id and keynumber.
			cur = mDb.query(DBHelper.TABLE_KEY, new String[] { "id",
					Key.KEYNUMBER }, null, null, null, null,
					"id DESC");
			int number = 1;
			if (cur.moveToFirst()) {

				do {
					Key key = new Key();
					key.id = cur.getInt(0);
					key.keynumber = cur.getString(1);
					number ++;
					LKey.add(key);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null)
				cur.close();
			closeDB();
		}
		return LKey;
	}
    
    public ArrayList<Key> getLockKeys(Device device) throws Exception {

		ArrayList<Key> LKey = new ArrayList<Key>();
		registerDB();
		Cursor cur = null;
		try {

			// Same as getKeys but limited to rows whose ieee equals the device's ieee.
			cur = mDb.query(DBHelper.TABLE_KEY, new String[] { "id",
					Key.KEYNUMBER }, Key.IEEE + "=?", new String[] {device.ieee}, null, null,
					"id DESC");
			int number = 1;
			if (cur.moveToFirst()) {

				do {
					Key key = new Key();
					key.id = cur.getInt(0);
					key.keynumber = cur.getString(1);
					number ++;
					LKey.add(key);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null)
				cur.close();
			closeDB();
		}
		return LKey;
	}
    
    public void deleteKey(long id) {
        registerDB();
        try {
        	// The id is a long, so only a number is placed into the where clause; an id with no
        	// matching row deletes nothing.
        	mDb.delete(DBHelper.TABLE_KEY, ("id = " + id), null);
        } finally {
            closeDB();
        }
    }
    
    public boolean saveKey(Key key) {

        boolean result = false;
        if (key != null) {
            registerDB();
            try {
                // 准备数据
                ContentValues values = new ContentValues();
                // Only number and addresses are written; useflag defaults to "1" and startdatetime
                // to the insert time.
                values.put(Key.KEYNUMBER, key.keynumber);
                values.put(Key.SHORTADDRESS,
                		key.shortaddress);
                values.put(Key.IEEE, key.ieee);
               
                long uid = mDb
                        .insert(DBHelper.TABLE_KEY, null, values);
                if (uid >= 0){
                	result = true;
                }
            } finally {
                closeDB();
            }
        }
        return result;
    }
    
 // 存储Password
 	public boolean savePassword(Password password) {
 		boolean result = false;
 		if (password != null) {
        
 		registerDB();

 		try {

 			ContentValues values = new ContentValues();
 			// Fields other than password, shortaddress and ieee come from column defaults, such as
 			// featurecode "0".
 			values.put(Password.PASSWORD, password.password);
 			values.put(Password.SHORTADDRESS,
            		password.shortaddress);
            values.put(Password.IEEE, password.ieee);
 			long uid = mDb
 					.insert(DBHelper.TABLE_PASSWORD, null, values);
 			
 			if (uid >= 0){
            	result = true;
            }
        } finally {
            closeDB();
        }
		}
		return result;
 	}
 	
 	public void deletePassword(long id) {
         registerDB();
         try {
             // Removes at most the one row with this primary key.
             mDb.delete(DBHelper.TABLE_PASSWORD, ("id = " + id), null);
         } finally {
             closeDB();
         }
     }
 	
 	public ArrayList<Password> getLockPasswords(Device device) throws Exception {

 		ArrayList<Password> LPassword = new ArrayList<Password>();
 		registerDB();
 		Cursor cur = null;
 		try {

 			// Key.IEEE and Password.IEEE both hold "ieee", so this filter names the correct
 			// tbl_password column.
 			cur = mDb.query(DBHelper.TABLE_PASSWORD, new String[] { "id",
 					Password.PASSWORD }, Key.IEEE + "=?", new String[] {device.ieee}, null, null,
 					"id DESC");
 			int number = 1;
 			if (cur.moveToFirst()) {

 				do {
 					Password password = new Password();
 					password.id = cur.getInt(0);
 					password.password = cur.getString(1);
 					number ++;
 					LPassword.add(password);
 				} while (cur.moveToNext());
 			}
 		} finally {
 			if (cur != null)
 				cur.close();
 			closeDB();
 		}
 		return LPassword;
 	}
}
