/*
 * Stores plain-text notes in SQLite, one database per locker because the file name is "db_notes"
 * plus the DbNumber suffix. Each row holds the note text in the unique, non-null threads column
 * and its date. Notes are looked up by their text rather than their id, so removeNote and
 * updateNote both match on threads. Callers build one instance per locker and call the CRUD
 * methods; each method opens the database itself.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbNotes extends SQLiteOpenHelper{
    
	/**
	 * The file name is this value plus DbNumber, so "locker1234" gives a separate "db_notes" +
	 * "locker1234" file.
	 */
	private static String DATABASE_NAME="db_notes";
	private static String TABLE_NAME="notes";
	Context c;
	public DbNotes(Context c,String DbNumber) {
		super(c, DATABASE_NAME+DbNumber, null, 1);
		this.c=c;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because threads is unique and not null, the text itself is the key the other methods
		// search by; the id column is never read.
		db.execSQL("create table "+TABLE_NAME+" (id integer primary key,threads text not null unique,date text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change deletes every stored note before the table is recreated.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
	}
	
	public boolean createNote(String note,String date){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("threads",note);
		values.put("date",date);
		boolean b=true;
		try{
		// insertOrThrow raises SQLiteConstraintException when the text duplicates an existing note
		// or is null, which turns into a false return.
		db.insertOrThrow(TABLE_NAME, null, values);
		}catch (SQLiteConstraintException e) {
			b=false;
		}
		return b;
	}
	
	public boolean removeNote(String note){
		
		SQLiteDatabase db = this.getWritableDatabase();		
		// Deletes every row whose text matches exactly, and reports true even when nothing
		// matched.
		db.delete(TABLE_NAME,"threads=?" , new String[]{note});
		return true;
	}
	
	public ArrayList<NotesModel> getAllNotes(){
		ArrayList<NotesModel> list =new ArrayList<NotesModel>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cr = db.rawQuery("select * from "+TABLE_NAME, null);
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cr.moveToFirst();
		
		while(!cr.isAfterLast()){
			// Indexes 1 and 2 follow the column order in onCreate (id, threads, date); each note
			// starts unselected.
			list.add(new NotesModel(cr.getString(1),false,cr.getString(2)));
			cr.moveToNext();
		}
		cr.close();
		return list;
	}
	
	public int getTotalNumberOfNotes(){
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Counts rows by loading the whole table into a cursor.
		Cursor cr = db.rawQuery("select * from "+TABLE_NAME, null);
		int count = cr.getCount();
		cr.close();
		return count;
	}
	
	public boolean updateNote(String where,String note,String date){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("threads",note);
		values.put("date",date);
		
		// Every row whose threads equals where is rewritten. New text equal to another note's text
		// breaks the unique constraint, so nothing changes and updateNote returns false.
		try{
		db.update(TABLE_NAME, values, "threads=?",new String[]{where});
		}catch (SQLiteConstraintException e) {
			return false;
		}
		return true;
	}

}
