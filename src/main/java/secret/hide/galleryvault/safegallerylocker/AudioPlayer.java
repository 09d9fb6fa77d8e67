/*
 * Plays the audio file named by the "path" extra, with play/pause, stop and hold-to-seek buttons,
 * and shows its embedded art, title, elapsed time and total time. The MediaPlayer mp is created on
 * a play press, and isPaused tells the toggle listener whether to resume mp or build a new one.
 * Stop, completion and onPause each uncheck the toggle, release mp and set it to null, so the next
 * play starts over. updateSeekbar repeats every 100 ms to copy the position into tStart, the clock
 * and the seek bar, and rNext and rPrev step tStart by 5 s.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class AudioPlayer extends Activity implements
		android.widget.CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, View.OnTouchListener,
		MediaPlayer.OnCompletionListener {

	AnyTextView song_name, startTime, endTime;

	ToggleButton play_pause;

	/**
	 * Current position and duration in milliseconds; rNext and rPrev step tStart and seek mp to
	 * it, and updateSeekbar overwrites tStart with the real position.
	 */
	double tStart = 0, tFinal = 0;

	ImageButton stop, next, prev;

	SeekBar seekBar;

	/**
	 * Runs updateSeekbar on the main thread; removeCallbacks on this handler is what stops the 100
	 * ms refresh.
	 */
	Handler handler = new Handler();

	MediaPlayer mp;

	/**
	 * True only between a pause press and the next play press; while it is true, play resumes the
	 * existing mp instead of creating one.
	 */
	boolean isPaused;

	ImageView music_image;

	String path;

	TelephonyManager tmanager;

	PowerManager manager;

	/**
	 * Display height and width in pixels, read in onCreate; w sets the size the album art is
	 * decoded to.
	 */
	int h, w;

	ImageView back;
	
	AdView adView;

	@Override
	protected void onPause() {
		// mp is null until play is first pressed and again after stop, completion or release; the
		// toggle goes back to play, so the next press creates a new player.
		if (mp != null) {
			// If the toggle is checked, unchecking it fires onCheckedChanged, which calls
			// mp.pause(), so this must run before mp is released and set to null.
			play_pause.setChecked(false);
			mp.stop();
			handler.removeCallbacks(updateSeekbar);
			mp.release();
			mp = null;
			isPaused = false;
		}
		if (tmanager != null) {
			// Close the vault when a call rings, another app comes to front, or the screen goes off
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					// Runs 500 ms after pausing, so a switch to another screen of this package
					// does not close the vault. Utils.isAppInFront tells whether this app is in front.
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING || (!Utils.isAppInFront()) ) {
						AudioActivity.audioActivity.finish();
						DrawerHomeActivity.main.finish();
						StartActivity.act.finish();
						AudioPlayer.this.finish();
					}
					// Screen off: StartLockActivity is started, then the same activities are
					// closed as in the check above.
					if (!manager.isScreenOn()) {
						startActivity(new Intent(getApplicationContext(), StartLockActivity.class));
						AudioActivity.audioActivity.finish();
						DrawerHomeActivity.main.finish();
						StartActivity.act.finish();
						AudioPlayer.this.finish();
					}
				}
			};
			// A new Timer is made on each pause, and the task runs on that Timer's own thread
			// rather than the main thread.
			new Timer().schedule(tt, 500);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.music_player);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.primary_color));
		}
		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		song_name = (AnyTextView) findViewById(R.id.textView_song_name);
		startTime = (AnyTextView) findViewById(R.id.textView_start);
		endTime = (AnyTextView) findViewById(R.id.textView_end);
		play_pause = (ToggleButton) findViewById(R.id.toggleButton_play);
		play_pause.setOnCheckedChangeListener(this);
		stop = (ImageButton) findViewById(R.id.imageButton_stop);
		next = (ImageButton) findViewById(R.id.imageButton_next);
		prev = (ImageButton) findViewById(R.id.imageButton_prev);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		stop.setOnClickListener(this);
		next.setOnTouchListener(this);
		prev.setOnTouchListener(this);
		music_image = (ImageView) findViewById(R.id.imageView1_song_image);

		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		h = m.heightPixels;
		w = m.widthPixels;

		path = getIntent().getStringExtra("path");
		MediaMetadataRetriever meta = new MediaMetadataRetriever();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		meta.setDataSource(path);
		byte[] rawArt;
		Bitmap thumb;

		rawArt = meta.getEmbeddedPicture();

		// The art is decoded twice: first bounds only, to fill outWidth and outHeight, then the
		// real bitmap at the sample size picked for a square of w*588/720 pixels, e.g. 882 for a
		// 1080-pixel-wide screen.
		if (rawArt != null) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, opts);
			opts.inSampleSize = calculateInSampleSize(opts, w * 588 / 720, w
					* 588 / 720);
			opts.inJustDecodeBounds = false;
			thumb = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length,
					opts);
			music_image.setImageBitmap(thumb);
		}
		// The embedded title wins; without one the "songName" extra is shown, and "" + turns a
		// missing extra into the text "null".
		String songName = meta
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		if (songName != null)
			song_name.setText("" + songName);
		else
			song_name
					.setText("" + getIntent().getStringExtra("songName"));
		
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/h.ttf");
		song_name.setTypeface(face);
		try {
			meta.release();
		} catch (Exception e) {
			// nothing is left to free
		}
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
	}

	/**
	 * Refreshes the elapsed clock and the seek bar from mp and reposts itself every 100 ms until
	 * handler.removeCallbacks stops it; mp must not be null while it is queued.
	 */
	Runnable updateSeekbar = new Runnable() {

		@Override
		public void run() {
			tStart = mp.getCurrentPosition();
			// Shows minutes and leftover seconds: 125000 ms gives 2 minutes and 125 - 120 = 5
			// seconds, shown as 02:05.
			startTime.setText(String
					.format("%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes((long) tStart),
							TimeUnit.MILLISECONDS.toSeconds((long) tStart)
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes((long) tStart)))

			);
			seekBar.setProgress((int) tStart);
			handler.postDelayed(this, 100);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.toggleButton_play:
			if (isChecked) {

				// A fresh player is built unless playback is resuming from a pause, so after stop,
				// completion or onPause it restarts at 0.
				if (!isPaused) {
					mp = MediaPlayer.create(AudioPlayer.this,
							Uri.parse(path));
				}
				mp.setOnCompletionListener(this);
				isPaused = false;
				mp.start();
				tFinal = mp.getDuration();
				tStart = mp.getCurrentPosition();
				// The seek bar counts in milliseconds, with its maximum set to the duration.
				seekBar.setMax((int) tFinal);
				endTime.setText(String
						.format("%02d:%02d",
								TimeUnit.MILLISECONDS.toMinutes((long) tFinal),
								TimeUnit.MILLISECONDS.toSeconds((long) tFinal)
										- TimeUnit.MINUTES
												.toSeconds(TimeUnit.MILLISECONDS
														.toMinutes((long) tFinal)))

				);
				startTime
						.setText(String
								.format("%02d:%02d", TimeUnit.MILLISECONDS
										.toMinutes((long) tStart),
										TimeUnit.MILLISECONDS
												.toSeconds((long) tStart)
												- TimeUnit.MINUTES
														.toSeconds(TimeUnit.MILLISECONDS
																.toMinutes((long) tStart))));
				seekBar.setProgress((int) tStart);
				handler.postDelayed(updateSeekbar, 100);
			} else {
				// Only pauses; mp and its position are kept for the next play press.
				isPaused = true;
				mp.pause();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_stop:
			if (mp != null) {
				// Same teardown as onCompletion: uncheck first so the listener pauses the live
				// player, then free it and reset the clock and the bar.
				play_pause.setChecked(false);
				isPaused = false;
				mp.stop();
				mp.reset();
				mp.release();
				mp = null;
				tStart = 0;
				handler.removeCallbacks(updateSeekbar);
				tFinal = 0;
				startTime.setText("00:00");
				endTime.setText("00:00");
				seekBar.setProgress(0);
			}
			break;
		}
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, still exceed the
	 * request. E.g. 2000x2000 art against 882 gives halves of 1000; 1000/1 > 882 so the size
	 * becomes 2, then 1000/2 = 500 is not, so 2 is returned and the bitmap is 1000x1000. Art no
	 * larger than the request keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Holding next or prev starts a repeating seek that runs until the finger lifts; returning
	 * true consumes every event, so these buttons get no click callbacks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {

		case R.id.imageButton_next:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				increment.post(rNext);
				break;
			case MotionEvent.ACTION_UP:
				increment.removeCallbacks(rNext);
				break;
			}
			break;
		case R.id.imageButton_prev:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				decrement.post(rPrev);
				break;
			case MotionEvent.ACTION_UP:
				decrement.removeCallbacks(rPrev);
				break;
			}
			break;
		}
		return true;
	}

	Handler increment = new Handler();

	/**
	 * Seeks 5 s forward and repeats every 500 ms while held, stopping once another step would pass
	 * the end: with a 180000 ms track at 178000, 183000 > 180000, so nothing moves.
	 */
	Runnable rNext = new Runnable() {

		@Override
		public void run() {
			if ((int) tStart + 5000 <= tFinal) {
				tStart = tStart + 5000;
				mp.seekTo((int) tStart);
				increment.postDelayed(this, 500);
			}
		}
	};
	Handler decrement = new Handler();
	/**
	 * Seeks 5 s back every 500 ms while held and stops when the result would not be above 0, so
	 * from 4000 ms nothing happens.
	 */
	Runnable rPrev = new Runnable() {

		@Override
		public void run() {
			if ((int) tStart - 5000 > 0) {
				tStart = tStart - 5000;
				mp.seekTo((int) tStart);
				decrement.postDelayed(this, 500);
			}
		}
	};

	/**
	 * Releases the finished player; a later play press creates a new MediaPlayer because isPaused
	 * is false.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		if (mp != null) {
			play_pause.setChecked(false);
			isPaused = false;
			mp.stop();
			mp.reset();
			mp.release();
			// The parameter shadows the field, so the field is cleared through AudioPlayer.this.
			AudioPlayer.this.mp = null;
			tStart = 0;
			handler.removeCallbacks(updateSeekbar);
			tFinal = 0;
			startTime.setText("00:00");
			endTime.setText("00:00");
			seekBar.setProgress(0);
		}
	}
}
