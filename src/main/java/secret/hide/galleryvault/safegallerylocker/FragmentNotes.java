/*
 * Lists the notes of the current locker and opens ViewNoteActivity to add a note or show one.
 * onCreateView opens DbNotes for the locker named by DrawerHomeActivity.lockerName, loads the list
 * on a background task and attaches the adapter when loading ends. onResume reloads synchronously
 * so edits made in ViewNoteActivity appear. The fragment takes over the host's toolbar add button
 * and back key. onPause schedules a check that closes the app screens if a call rings or the app
 * leaves the foreground, and opens StartLockActivity if the screen is off.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class FragmentNotes extends Fragment implements DrawerHomeActivity.OnBackPressedListener{
	/**
	 * Static and replaced, not updated, by both the loader and onResume.
	 */
	public static ArrayList<NotesModel> list=new ArrayList<NotesModel>();
	ListView lv;
	NotesAdapter adapter;
	AdView adView; 
	DbNotes db;
	boolean selecting;
	/**
	 * Saved so the adapter built in onPostExecute has an activity to use.
	 */
	public static Activity notesAct;
	String Dbnumber;
	Toolbar toolbar;
	public ImageView addFolder;
	public static String exception="";
	PowerManager manager;
	TelephonyManager tmanager;
	
	
	@Override
	public void onPause() {
		// tmanager is only set in onCreateView, so the check is skipped if that has not run.
		if(tmanager!=null){
		TimerTask tt=new TimerTask() {
			
			@Override
			public void run() {
				    // A ringing phone or the app leaving the foreground finishes StartActivity,
				    // the drawer host and this activity; failures such as a null StartActivity.act
				    // are only printed.
				    if(tmanager.getCallState()== TelephonyManager.CALL_STATE_RINGING || !Utils.isAppInFront()){
				    	try {
							StartActivity.act.finish();
							DrawerHomeActivity.main.finish();
							getActivity().finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					 
				      
				   }
					// With the screen off, StartLockActivity is opened before the other screens
					// are finished.
					if(!manager.isScreenOn()){
				    	try {
				    	   startActivity(new Intent(getActivity(), StartLockActivity.class));
				    	   StartActivity.act.finish();DrawerHomeActivity.main.finish();getActivity().finish();
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	}
				   }
			}
		};
		// Runs once, 500 ms after the pause, on the Timer's own thread.
		new Timer().schedule(tt,500);
		}
		super.onPause();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_notes, container, false);
		toolbar=DrawerHomeActivity.getTool();
		addFolder=DrawerHomeActivity.addFolder;
		
		// Reuses the shared toolbar button with a new icon; it and btn_add both start a new note.
		addFolder.setBackgroundResource(R.drawable.add_new_listxml);
		addFolder.setOnClickListener(add);
		
		((DrawerHomeActivity)getActivity()).setOnBackPressedListener(this);
		
		notesAct=getActivity();
		lv=(ListView)v.findViewById(R.id.listView1);
		v.findViewById(R.id.btn_add).setOnClickListener(add);
	    
		manager=(PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
		tmanager=(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		
		Dbnumber=DrawerHomeActivity.lockerName;
	   
		// With lockerName "locker1234" this opens the database file "db_notes" + "locker1234".
		db = new DbNotes(getActivity(), Dbnumber);
		// The adapter does not exist until this task finishes, so the list stays empty until then.
		new getAllNotesFromDB().execute();
	    adView = (AdView)v.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    					.tagForChildDirectedTreatment(true)
	                            .build();
	    
	    
	    adView.loadAd(adRequest);
	    
		return v;
	}
	
	 private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}

	String tag = "main";
	@Override
	public void onResume() {
		
		// The first resume happens while adapter is still null and is skipped; later resumes, for
		// example after ViewNoteActivity closes, reload from the database.
		if (list!=null && adapter!=null){
		list.clear();
		list=db.getAllNotes();
		Log.d(tag, ""+list);
		adapter.clear();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();
		}
		super.onResume();
		isNetworkAvailable();
	}
	private class getAllNotesFromDB extends AsyncTask<Void,Void,Void>{

		
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// Built on the UI thread from the list that doInBackground filled.
			adapter = new NotesAdapter(notesAct, R.id.textView_note, list, Dbnumber);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(itClick);
			
			super.onPostExecute(result);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Loading from the data base
			list= db.getAllNotes();
			return null;
		}
		
	}
	View.OnClickListener add =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), ViewNoteActivity.class);
			it.putExtra("Dbnumber", Dbnumber);
			// The "new" flag marks that there is no existing note text to pass.
			it.putExtra("new", true);
			startActivity(it);
		}
	};

	AdapterView.OnItemClickListener itClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent(getActivity(), ViewNoteActivity.class);
			// The note text is what DbNotes uses to find the row, so it goes along with the date;
			// the request code is 123.
			it.putExtra("message", adapter.getItem(position).note);
			it.putExtra("Dbnumber", Dbnumber);
			it.putExtra("date", adapter.getItem(position).date);
			startActivityForResult(it, 123);
		}
	};
	
	@Override
	public void doBack() {
		// Clears the static listener first, so the next back press on the home screen takes the
		// default path.
		DrawerHomeActivity.goBack();
		addFolder.setVisibility(View.GONE);
		HomeFragment fragment = new HomeFragment();
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Entry i in cls pairs with entry i in extras, for example NotesActivity with "Nots".
	 */
	Class<?>[] cls={ImageActivity.class,VideoActivity.class,NotesActivity.class,AudioActivity.class};
	String[] extras={"Imgs","Vdos","Nots","Odos"};

}
