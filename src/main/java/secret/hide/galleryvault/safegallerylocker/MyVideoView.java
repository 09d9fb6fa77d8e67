/*
 * Plays one video whose path is read from FragmentVideo.path, with a play/pause button, a seek bar
 * with elapsed and total time labels, sharing through a FileProvider and a banner ad. Video size
 * and rotation are read up front with MediaMetadataRetriever. Once the player is prepared, the
 * seek bar's maximum becomes the duration in milliseconds. While playing, seekrunnable reposts
 * itself on handler every 200 ms to move the bar and the elapsed label. isPlay says what the next
 * tap on the play button does, and is flipped by that button, by playback completion and by
 * sharing when sharing pauses the video.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.support.v4.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MyVideoView extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	ImageButton btn_delete, btn_share, btn_back;
	VideoView vvScreen;
	ImageView ivScreen;
	/**
	 * False means the next tap on the play button starts playback, and true means it pauses.
	 */
	Boolean isPlay = false;
	String MainList_Position, Int_Instagram, Get_Screen;
	int sWidth, sHeight;
	int duration = 0;
	String VideoDuration, videoName;
	int rotationDegree = 0;
	Uri MYVideo_uri;
	Handler handler = new Handler();
	Handler handler3 = new Handler();
	AdView adView;
	String videoPath;
	RelativeLayout rlVideoView;
	ImageButton btnPlay;

	Bundle extras;
	int oVWidth, oVHeight;
	SeekBar seekVideo;
	private TextView textViewLeft;
	private TextView textViewRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_viewvideo);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		btn_delete = (ImageButton) findViewById(R.id.btn_delete);
		vvScreen = (VideoView) findViewById(R.id.videoView);
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(btnclickPlay);

		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);

		ivScreen = (ImageView) findViewById(R.id.ivScreen);
		rlVideoView = (RelativeLayout) findViewById(R.id.rl_videoplayer);
		extras = getIntent().getExtras();

		videoPath = FragmentVideo.path;

		Log.e("", "POS" + MainList_Position);
		Log.e("", "Get_Screen" + Get_Screen);

		this.adView = (AdView) findViewById(R.id.adView);
		// The ad request is tagged for child-directed treatment.
		AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		this.adView.loadAd(adRequest);

		// If any metadata step fails, for example when a key is absent and Integer.valueOf
		// receives null, the exception is swallowed. Dimensions then stay 0 and the video still
		// loads below.
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoPath);

			oVWidth = Integer
					.valueOf(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			oVHeight = Integer
					.valueOf(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			Log.i(" prepare video ", oVWidth + " " + oVHeight);

			// The rotation key is queried only on API levels above JELLY_BEAN. Older ones assume
			// no rotation.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				rotationDegree = Integer
						.valueOf(retriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} else {
				rotationDegree = 0;
			}

			// Release is skipped if an earlier step throws, because the catch block does nothing.
			retriever.release();

		} catch (Exception e) {
		}

		vvScreen.setVideoPath(videoPath);
		// Positions the player 100 ms in so a frame can be shown before playback starts.
		vvScreen.seekTo(100);
		vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();
				// Returning true marks the error as handled, so the player's own error handling
				// and the completion listener do not run.
				return true;
			}
		});

		vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				duration = vvScreen.getDuration();
				// setting progress bar values
				seekVideo.setMax(duration);
				textViewLeft.setText("00:00");
				try {
					textViewRight.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btnPlay.setBackgroundResource(R.drawable.music_play);
				btnPlay.setVisibility(View.VISIBLE);
				ivScreen.setVisibility(View.GONE);
				// Rewinds and resets the labels. Flipping isPlay returns it to false, because
				// playback had set it to true.
				vvScreen.seekTo(0);
				seekVideo.setProgress(0);
				textViewLeft.setText("00:00");
				handler.removeCallbacks(seekrunnable);

				isPlay = !isPlay;
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					handler.removeCallbacks(seekrunnable);
					btnPlay.setVisibility(View.VISIBLE);
					btnPlay.setBackgroundResource(R.drawable.music_play);
					// Flips only when sharing paused the video, so the next tap on play starts it.
					isPlay = !isPlay;
				}
				try {
					// Other apps read the vault's file through this app's FileProvider.
					Uri videoUri = FileProvider.getUriForFile(MyVideoView.this,
							getPackageName() + ".fileprovider", new File(videoPath));

					final Intent shareIntent = new Intent(
							Intent.ACTION_SEND);
					shareIntent.setType("video/*");

					shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
					// The receiving app needs this grant to open the content URI.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(shareIntent,
							"Share File"));
				} catch (Exception e) {
				}

			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reports whether the package manager knows the given package, returning false when the lookup
	 * throws NameNotFoundException.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Formats milliseconds as minutes and leftover seconds, without capping minutes at 59. For
	 * example, 125000 ms gives "02:05", and 3723000 ms gives 62 minutes and 3723 - 3720 = 3
	 * seconds, "62:03".
	 */
	public static String formatTimeUnit(long duration) throws ParseException {
		String hms = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(duration),
				TimeUnit.MILLISECONDS.toSeconds(duration)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(duration)));
		return hms;
	}

	/**
	 * While playing, copies the current position to the bar and label and reposts itself after 200
	 * ms. It stops once the position equals the duration. If it runs while the player is not
	 * playing, it fills the bar and label with the full duration and stops.
	 */
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {

			if (vvScreen.isPlaying()) {
				int posUpdate = vvScreen.getCurrentPosition();
				seekVideo.setProgress(posUpdate);
				try {
					textViewLeft.setText("" + formatTimeUnit(posUpdate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (posUpdate == duration) {
					seekVideo.setProgress(0);
					textViewLeft.setText("00:00");
					handler.removeCallbacks(seekrunnable);
				} else {
					handler.postDelayed(seekrunnable, 200);
				}
			} else {
				seekVideo.setProgress(duration);
				try {
					textViewLeft.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(seekrunnable);
			}
		}
	};

	View.OnClickListener btnclickPlay = new View.OnClickListener()

	{
		@Override
		public void onClick(View v) {

			if (!isPlay) {
				// Starts from the seek bar's position, so a drag made while paused sets where
				// playback resumes.
				vvScreen.seekTo(seekVideo.getProgress());
				vvScreen.start();
				handler.postDelayed(seekrunnable, 200);
				vvScreen.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.VISIBLE);
				ivScreen.setVisibility(View.GONE);
				btnPlay.setBackgroundResource(R.drawable.music_pause);
			} else {
				vvScreen.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlay.setVisibility(View.VISIBLE);
				ivScreen.setVisibility(View.GONE);
				btnPlay.setBackgroundResource(R.drawable.music_play);
			}

			isPlay = !isPlay;

		}

	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek the player. Progress set by seekrunnable arrives with fromUser
		// false and does not seek.
		if (fromUser) {
			vvScreen.seekTo(progress);
			textViewLeft.setText("" + formatTimeUnit(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
