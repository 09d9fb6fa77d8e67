/*
 * Plays one video file with standard playback controls, using the path that VideoActivity's static
 * field holds when this activity is constructed. onCreate shows a buffering dialog that cannot be
 * cancelled and points the VideoView at the path. Playback starts only once the player reports it
 * is prepared, which also dismisses the dialog. Reaching the end of the video closes the screen.
 * onPause schedules a delayed check that closes this activity and the other vault screens
 * reachable through static fields.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class PlayVideoActivity extends Activity {

	VideoView view;
	ProgressDialog pDialog;
	/**
	 * Read during instance construction, so a later change to VideoActivity.path does not affect a
	 * player that is already open.
	 */
	String path =VideoActivity.path;
	PowerManager manager;
	TelephonyManager tmanager;

	protected void onPause() {
		if (tmanager != null) {
			// Closes the vault screens when a call rings, the app leaves the foreground or the screen turns off
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| !Utils.isAppInFront()) {
						DrawerHomeActivity.main.finish();
						VideoActivity.videoAct.finish();
						StartActivity.act.finish();
						finish();
					}
					// Tested separately from the first condition, so both branches can run in one
					// pass. This branch also opens the lock screen before finishing the same
					// activities.
					if (!manager.isScreenOn()) {
						startActivity(new Intent(getApplicationContext(),
								StartLockActivity.class));
						DrawerHomeActivity.main.finish();
						VideoActivity.videoAct.finish();
						StartActivity.act.finish();
						finish();
					}
				}
			};
			// The checks run 500 ms after onPause on the Timer's own thread, so they see the call,
			// foreground and screen state as it stands then.
			new Timer().schedule(tt, 500);
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the video screen is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_play_video);
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("Android Video Streaming Tutorial");
		pDialog.setMessage("Buffering...");
		pDialog.setIndeterminate(false);
		// Cannot be cancelled, so the dialog stays up until onPrepared dismisses it.
		pDialog.setCancelable(false);
		pDialog.show();
		view = (VideoView) findViewById(R.id.videoView1);
		MediaController control =new MediaController(this);
		control.setAnchorView(view);
		view.setMediaController(control);
		view.setVideoPath(path);
		view.requestFocus();
		// VideoView prepares asynchronously, so start is called here, after preparation, rather
		// than right after setVideoPath.
		view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pDialog.dismiss();
				view.start();
			}
		});
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Closes the player as soon as the video ends and returns to the screen below it.
				finish();
			}
		});
	}
}
