/*
 * Shows one note for reading or editing and saves it to the note database when the user leaves by
 * back or by the save button. onCreate reads the intent: the "new" extra chooses between a blank
 * note stamped with the current time and an existing note whose "message" and "date" extras fill
 * the screen, and "Dbnumber" picks the DbNotes store. onBackPressed creates or updates the row,
 * sets RESULT_OK or RESULT_CANCELED, then finishes. onPause schedules a delayed check that can
 * close the open app screens.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class ViewNoteActivity extends Activity implements
		View.OnClickListener {

	AdView adView;
	ImageView back;

	/**
	 * Text the note had when opened; onBackPressed compares against it to skip unchanged saves and
	 * passes it to updateNote to identify the row. Stays "" for new notes.
	 */
	String text_note = "";
	EditText note;
	/**
	 * From the "new" extra, defaulting to false, so a missing extra is treated as editing an
	 * existing note.
	 */
	boolean isNew;

	DbNotes db;


	PowerManager manager;
	/**
	 * onPause skips its whole delayed check while this is null.
	 */
	TelephonyManager tmanager;
	AnyTextView textView1;

	// close the app screens on an incoming call, when leaving the app, or when the screen turns off
	@Override
	protected void onPause() {
		if (tmanager != null) {
			// Runs once on a Timer thread 500 ms after the pause, so it reads call, foreground and
			// screen state half a second later rather than at the moment of pausing.
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					// Any exception while finishing is printed and swallowed, so the screen-off
					// check below still runs.
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| !Utils.isAppInFront()) {
						try {
							DrawerHomeActivity.main.finish();
							// NotesActivity is not open when the note came from the vault's notes
							if (NotesActivity.notesAct != null)
								NotesActivity.notesAct.finish();
							StartActivity.act.finish();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Independent of the check above: when the screen is off it starts
					// StartLockActivity before finishing the same screens, so returning to the app
					// goes through the lock screen.
					if (!manager.isScreenOn()) {
						startActivity(new Intent(getApplicationContext(),
								StartLockActivity.class));
						DrawerHomeActivity.main.finish();
						if (NotesActivity.notesAct != null)
							NotesActivity.notesAct.finish();
						StartActivity.act.finish();
						finish();
					}
				}
			};
			// A new Timer is made on every pause.
			Timer timer = new Timer();
			timer.schedule(tt, 500);
		}
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the note is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_view_note);
		AnyTextView tv = (AnyTextView) findViewById(R.id.tv_for_Date);
		// One asset font is used for both the date label and the note text.
		Typeface face = Typeface.createFromAsset(this.getAssets(), "fonts/h.ttf");
		tv.setTypeface(face);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources()
					.getColor(R.color.primary_color));
		}
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		ImageButton save = (ImageButton) findViewById(R.id.btn_save);
		save.setOnClickListener(this);
		note = (EditText) findViewById(R.id.textView_note);
		
		adView=(AdView) findViewById(R.id.adView);
		   AdRequest adRequest = new AdRequest.Builder()
		    .tagForChildDirectedTreatment(true)
		    .build();
		adView.loadAd(adRequest);

		Intent it = getIntent();
		isNew = it.getBooleanExtra("new", false);
		// Pattern gives abbreviated month, day, a comma, then a 12-hour time with AM/PM marker;
		// the same pattern is used when saving.
		SimpleDateFormat sdf = (SimpleDateFormat) new SimpleDateFormat(
				"MMM d,hh:mm a");
		String date = sdf.format(Calendar.getInstance().getTime());
		tv.setText(date);
		// Existing notes replace the current time with their stored date.
		if (!isNew) {
			text_note = it.getStringExtra("message");
			note.setText("" + text_note);
			tv.setText(""+it.getStringExtra("date"));
		}
		// Puts the cursor at the end of the text.
		note.setSelection(text_note.length());
		note.setTypeface(face);
		db = new DbNotes(getApplicationContext(),
				getIntent().getStringExtra("Dbnumber"));
		back=(ImageView)findViewById(R.id.back);
		// finish() here bypasses onBackPressed, so unsaved edits are dropped.
		back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			
		}
		});
		textView1 = (AnyTextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
		});
			
		}
	

	@Override
	public void onClick(View v) {
		// The save button is the only view registered here; it reuses onBackPressed so saving and
		// going back share one path.
		switch (v.getId()) {
		case R.id.btn_save:
			onBackPressed();
			break;

		}
	}

	@Override
	public void onBackPressed() {
		SimpleDateFormat sdf = (SimpleDateFormat) new SimpleDateFormat(
				"MMM d,hh:mm a");
		// Taken at save time and stored as the note's date for both create and update.
		String date = sdf.format(Calendar.getInstance().getTime());
		note.getText().toString().trim();
		// For a new note, blank or whitespace-only text saves nothing and sets no result.
		if (isNew) {
			if (note.getText().toString().trim().length() > 0) {
				// A false return is reported as a duplicate; the message is kept in
				// NotesActivity.exception.
				if (db.createNote("" + note.getText().toString(), date)) {
					// The notes list in memory grows only after the database insert succeeded.
					NotesActivity.list.add(new NotesModel("" + note.getText()
							.toString(), false, date));
					Toast.makeText(getApplicationContext(),
							"note has been created.", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
				} else {
				    NotesActivity.exception="Duplicate Entry not allowed with same note";
					Toast.makeText(getApplicationContext(),
							"Error saving note. "+NotesActivity.exception, Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
				}
			}
		} else if (!text_note.equals(note.getText().toString())) {
			// Runs only when the text differs from the opening text; the old text locates the row.
			if (db.updateNote("" + text_note, "" + note.getText().toString(),date)) {
				Toast.makeText(getApplicationContext(),"note was updated.",Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
			} else {
				Toast.makeText(getApplicationContext(),"Error updating note."+NotesActivity.exception,Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
			}
		}
		// Called after the result is set, so the caller receives it on finish.
		super.onBackPressed();
	}



	@Override
	public void onResume() {
		super.onResume();
		isNetworkAvailable();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}



}
