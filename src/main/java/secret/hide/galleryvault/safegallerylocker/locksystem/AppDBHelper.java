/*
 * Keeps one SQLite table keyed by package name, each row with an integer state defaulting to 0,
 * and reads back the packages whose state is 1.
 */
package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The apps that the app lock knows, each with its locked state (1 locked, 0 not).
 */
public class AppDBHelper extends SQLiteOpenHelper {
	static final String TABLE_NAME = "apps";

	public AppDBHelper(Context context) {
		super(context, "applock", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME + " (package text primary key, state integer not null default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and loses every stored state before it is made again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** The packages that are locked. */
	public ArrayList<String> getApsHasStateTrue() {
		ArrayList<String> list = new ArrayList<String>();
		// The state is bound as the string "1"; the integer column's affinity makes SQLite compare
		// it as the number 1.
		Cursor cr = getReadableDatabase().rawQuery("select package from " + TABLE_NAME + " where state = ?", new String[] { "1" });
		while (cr.moveToNext())
			list.add(cr.getString(0));
		cr.close();
		return list;
	}
}
