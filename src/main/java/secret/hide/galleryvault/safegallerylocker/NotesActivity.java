/*
 * Lists the notes of the current locker, read from a DbNotes store named by
 * DrawerHomeActivity.lockerName. onCreate starts a background load into the static list, and the
 * adapter and row clicks are set up only when that load ends. Each later onResume reloads the
 * notes, so edits made in ViewNoteActivity show on return. A row tap or the add button opens
 * ViewNoteActivity, and the slide menu switches to the image, video, notes or audio screen.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import secret.hide.galleryvault.safegallerylocker.sidedrawer.SlideMenu;
import secret.hide.galleryvault.safegallerylocker.sidedrawer.SlideMenuInterface;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class NotesActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SlideMenuInterface.OnSlideMenuItemClickListener {

	public static Activity notesAct;
	
	String Dbnumber;
	DbNotes db;
	
	boolean selecting;
	String tag = "main";

	ListView lv;
	NotesAdapter adapter;
	public static ArrayList<NotesModel> list = new ArrayList<NotesModel>();

	SlideMenu mSlideMenu;

	PowerManager manager;
	TelephonyManager tmanager;

	public static String exception = "";

	/**
	 * Half a second after pausing, finishes this screen and the locker's home and start screens if
	 * a call is ringing or the app is no longer in front. If the screen is off, it also opens
	 * StartLockActivity first.
	 */
	@Override
	protected void onPause() {
		if(tmanager!=null){
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					if(tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING || !Utils.isAppInFront()){
						DrawerHomeActivity.main.finish();
						StartActivity.act.finish();
						finish();
					}
					if(!manager.isScreenOn()){
						startActivity(new Intent(getApplicationContext(),StartLockActivity.class));
						DrawerHomeActivity.main.finish();
						StartActivity.act.finish();
						finish();
					}
				}
			};
			new Timer().schedule(tt, 500);
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes);

		notesAct = this;

		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		mSlideMenu.init(this, R.menu.main, this, 500);

		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		
		// The locker name chooses which notes database is opened, and it is passed to every note
		// screen started from here.
		Dbnumber = DrawerHomeActivity.lockerName;
		db=new DbNotes(this,Dbnumber);

		// Loading runs off the UI thread; adapter stays null until it ends, so the first onResume
		// skips its reload.
		new getAllNotesFromDB().execute();

		Button add = (Button)findViewById(R.id.btn_add);
		add.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent it = new Intent(getApplicationContext(),ViewNoteActivity.class);
			it.putExtra("Dbnumber", Dbnumber);
			it.putExtra("new", true);
			startActivity(it);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(getApplicationContext(),ViewNoteActivity.class);
		// Position indexes the adapter's rows, which a delete changes without touching the static
		// list.
		it.putExtra("message", adapter.getItem(position).note);
		it.putExtra("Dbnumber", Dbnumber);
		it.putExtra("date", adapter.getItem(position).date);
		// No result handler exists here for 123456; onResume refreshes the list when the note
		// screen closes.
		startActivityForResult(it, 123456);
	}
	
	/**
	 * Reads every note behind a non-cancelable progress dialog, then builds the adapter on the UI
	 * thread over the list just read.
	 */
	private class getAllNotesFromDB extends AsyncTask<Void, Void, Void>{

		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(NotesActivity.this);
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			lv=(ListView)findViewById(R.id.listView1);
			adapter=new NotesAdapter(notesAct,R.id.textView_note, list,Dbnumber);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(NotesActivity.this);
			super.onPostExecute(result);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			list=db.getAllNotes();
			return null;
		}
		
	}

	
	@Override
	protected void onResume() {
		// After the first load, the adapter's rows are cleared and refilled from a fresh database
		// read.
		if(list!=null && adapter!=null){
			list.clear();
			list=db.getAllNotes();
			Log.d(tag, "" + list);
			adapter.clear();
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	String[] extras = {"Imgs","Vdos","Nots","Odos"};
	Class<?>[] cls = {ImageActivity.class, VideoActivity.class, NotesActivity.class, AudioActivity.class};
	
	@SuppressWarnings("deprecation")
	@Override
	public void onSlideMenuItemClick(int itemId) {
		if(itemId<extras.length){
			DrawerHomeActivity.HIDE_PATH = DrawerHomeActivity.HIDE_PATH.replace("Nots", extras[itemId]);
			DrawerHomeActivity.showing = extras[itemId];
			File f = new File(DrawerHomeActivity.HIDE_PATH);
			if(!f.exists()){
				f.mkdirs();
			}
		}
		Intent it = new Intent(getApplicationContext(), cls[itemId]);
		finish();
		startActivity(it);
        overridePendingTransition(0, 0);
	}
}
