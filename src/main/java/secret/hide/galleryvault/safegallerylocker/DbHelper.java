/*
 * Stores hidden items in one SQLite table, "images", where each row ties a fileName to its
 * real_path under a tag, with an isFile text value. Both fileName and real_path are unique, so at
 * most one row matches either. The readers filter by tag and return one column as a list, or look
 * up a single real path by fileName. The writers insert, delete and rename by fileName. The schema
 * is version 1, and onUpgrade drops the table, losing every row, before creating it again.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Table and column names used to build each query; each must match the schema created in
	 * onCreate.
	 */
	private static String DATABASE_NAME = "db";
	private static String TABLE_NAME = "images";
	private static String fileName = "fileName";
	private static String REAL_PATH = "real_path";
	private static String TAG = "tag";
	private static String isFile = "isFile";
	
	Context c;

	public DbHelper(Context c) {
		// Database version 1, with the default cursor factory.
		super(c, DATABASE_NAME, null, 1);
		this.c = c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME
				+ " (id integer primary key,fileName text not null unique,"
				+ "real_path text not null unique,tag text not null,isFile text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public boolean insertPath(String path, String realPath, String tag,
			String isfile) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fileName, path);
		values.put(REAL_PATH, realPath);
		values.put(TAG, tag);
		values.put(isFile, isfile);
		// insert returns -1 on a constraint failure, and then this method returns false.
		return db.insert(TABLE_NAME, null, values) != -1;

	}

	/**
	 * Deletes rows by fileName and returns true whether or not a row matched.
	 */
	public boolean removePath(String path) {

		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, fileName + "=?", new String[] { path });
		return true;
	}

	/**
	 * Returns the fileName column of every row with this tag.
	 */
	public ArrayList<String> getAllPath(String tag) {

		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select * from " + TABLE_NAME
				+ " where tag = ?", new String[] { tag });
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing.
		cr.moveToFirst();
		while (!cr.isAfterLast()) {

			list.add(cr.getString(cr.getColumnIndex(fileName)));
			cr.moveToNext();
		}
		cr.close();
		return list;
	}
	

	/**
	 * Same query as getAllPath, but returns the real_path values.
	 */
	public ArrayList<String> getAllRealPath(String tag) {

		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select * from " + TABLE_NAME
				+ " where tag = ?", new String[] { tag });
		cr.moveToFirst();
		while (!cr.isAfterLast()) {

			list.add(cr.getString(cr.getColumnIndex(REAL_PATH)));
			cr.moveToNext();
		}
		cr.close();
		return list;
	}
	
	/**
	 * Counts by loading all of the tag's rows; an unknown tag gives 0.
	 */
	public int getFileCountFromTag(String tag) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select * from " + TABLE_NAME
				+ " where tag = ?", new String[] { tag });
		int count = cr.getCount();
		cr.close();
		return count;
	}
	

	/**
	 * Since fileName is unique, the list holds at most one real path, and none unless tag and
	 * isFile also match.
	 */
	public ArrayList<String> getAllRealPathWithFile(String tag, String path,
			String isFile) {

		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		// Filters on the hidden file name that onCreate's fileName column holds.
		Cursor cr = db.rawQuery("select * from " + TABLE_NAME
				+ " where tag = ? AND " + fileName + " = ? And isFile = ?",
				new String[] { tag, path, isFile });
		cr.moveToFirst();
		while (!cr.isAfterLast()) {

			list.add(cr.getString(cr.getColumnIndex(REAL_PATH)));
			cr.moveToNext();
		}
		cr.close();
		return list;
	}

	public String getRealPathFromFileName(String fileName) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select " + REAL_PATH + " from " + TABLE_NAME
				+ " where " + DbHelper.fileName + " = ?", new String[] { fileName });
		// With no match, moveToFirst fails and getString throws CursorIndexOutOfBoundsException,
		// which is caught so that null is returned.
		cr.moveToFirst();
		String s = null;
		try {
			s = cr.getString(0);
		} catch (CursorIndexOutOfBoundsException e) {
		}
		cr.close();
		return s;

	}

	/**
	 * Renames the row whose fileName is oldName, and returns true whether or not any row changed.
	 */
	public boolean updateFileName(String newName, String oldName) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fileName, newName);
		db.update(TABLE_NAME, values, fileName + "=?",
				new String[] { oldName });
		return true;
	}
}
