/*
 * Shows the audio files and subfolders kept under a hidden directory as a list, and lets the user
 * play, rename, add folders, import files in and move files back out. onCreate and getRef each
 * scan the current directory on a background task through getDirList, which sorts by the static
 * sort_id and puts folders before files, each file with a thumbnail. The rows go into the static
 * list_dirs that the adapter shows, with a copy kept in f_list. Opening a folder, going back and
 * choosing a sort each change TMP_DIRECTORY or sort_id and then call onCreate again to rebuild the
 * screen. ImportExportAudio moves picked files in and records each one's original path in
 * DbHelper, keyed by file name; ExportAudio and restore look that path up to move files back and
 * drop the record.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import secret.hide.galleryvault.safegallerylocker.sidedrawer.SlideMenu;
import secret.hide.galleryvault.safegallerylocker.sidedrawer.SlideMenuInterface.OnSlideMenuItemClickListener;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AudioActivity extends Activity implements OnItemClickListener,
		OnItemLongClickListener, OnClickListener, OnMenuItemClickListener,
		OnSlideMenuItemClickListener {

	/**
	 * Passed to HomeFragment.type in onCreate and stored as the type value with every imported
	 * path.
	 */
	private String tag = "audio/* ";

	/**
	 * Static reference set in each onCreate; used as the context for toasts and for the export
	 * confirmation dialog.
	 */
	public static Activity audioActivity;

	public String folder_path = DrawerHomeActivity.HIDE_PATH;
	/**
	 * The directory currently shown. It starts at the hide path, is set to a folder's path when
	 * that folder is opened, and is cut back one level by onBackPressed.
	 */
	public String TMP_DIRECTORY = DrawerHomeActivity.HIDE_PATH;
	public String TMP = DrawerHomeActivity.HIDE_PATH;

	public static String path;
	public static String CURRENT_PATH = "";
	/**
	 * Rebuilt by every scan, and the adapter is built over this same list object, so rows added to
	 * or removed from it show after notifyDataSetChanged.
	 */
	public static ArrayList<ImageModel> list_dirs;

	/**
	 * Copy of the rows kept in step with list_dirs by every scan, import, export and folder
	 * creation.
	 */
	ArrayList<ImageModel> f_list = new ArrayList<ImageModel>();

	/**
	 * Scratch bitmap rewritten for each file row; each ImageModel receives whatever it holds when
	 * that model is built.
	 */
	static Bitmap thumb;
	int REQ_AUDIO = 123;
	static int index;
	ListView gv;

	MyGridAudioAdapter adapter;
	DbHelper db;
	/**
	 * True while rows can be picked; the first back press after Select only leaves this mode.
	 */
	boolean selecting;

	public static final int REQ_IMPORT_FILE = 95;
	public static final int REQ_EXPORT_FILE = 10;
	int w, h;

	/**
	 * Set by a successful restore and cleared once the folder notice is shown.
	 */
	boolean areRestored;
	AnyTextView tvPercentage;
	AnimationDrawable mDrawable;

	TelephonyManager tmanager;
	PowerManager manager;
	boolean needBroadcast;
	String model_tmp_path;
	/**
	 * Static, so the chosen order carries over to later instances. An id that matches no case in
	 * getDirList leaves files in the order listFiles returned.
	 */
	public static int sort_id = R.id.byAlphaAscending;
	Typeface face;

	SlideMenu mSlideMenu;

	/**
	 * Indexed by slide menu item id together with extras: index 3 is this screen and its folder
	 * name.
	 */
	Class<?>[] cls = { ImageActivity.class, VideoActivity.class,
			NotesActivity.class, AudioActivity.class };
	String[] extras = { "Imgs", "Vdos", "Nots", "Odos" };

	@Override
	protected void onPause() {
		// tmanager is only set in onCreate, so no check is scheduled before the activity has been
		// created.
		if (tmanager != null) {
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					// Runs once, 500 ms after the pause, on the Timer's thread. A ringing call or
					// the app leaving the foreground closes the start screen, the drawer home and
					// this screen.
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| !Utils.isAppInFront()) {
						StartActivity.act.finish();
						DrawerHomeActivity.main.finish();
						AudioActivity.this.finish();
					}
					// This is checked separately from the call check above, so a screen that is
					// off opens the lock screen even when the first check has already finished the
					// activities.
					if (!manager.isScreenOn()) {
						startActivity(new Intent(getApplicationContext(),
								StartLockActivity.class));
						StartActivity.act.finish();
						DrawerHomeActivity.main.finish();
						AudioActivity.this.finish();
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

		// onCreate is also called directly with null to reload, so all of this runs again each
		// time: the layout is set anew, the slide menu is set up again and a new adapter is
		// created.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_audio);
		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		mSlideMenu.init(this, R.menu.main, this, 500);
		face = Typeface.createFromAsset(getAssets(), "fonts/h.ttf");
		AnyTextView title = (AnyTextView) findViewById(R.id.textView1);
		title.setTypeface(face);
		title.setText("Audio");
		audioActivity = this;
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		h = m.heightPixels;
		w = m.widthPixels;

		HomeFragment.type = tag;
		db = new DbHelper(getApplicationContext());

		// The directory scan reads metadata and decodes art for every file, so it runs off the UI
		// thread behind a progress dialog that cannot be cancelled.
		new AsyncTask<Void, Void, Void>() {

			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(AudioActivity.this);
				pd.show();
				pd.setCancelable(false);
				super.onPreExecute();
			};

			@Override
			protected Void doInBackground(Void... params) {
				// Looper.prepare throws if the thread already has a looper, and pooled AsyncTask
				// threads can be reused, so it is called only when none exists.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				list_dirs = getDirList(TMP_DIRECTORY);
				f_list.clear();
				for (ImageModel model : list_dirs) {
					f_list.add(model);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				gv = (ListView) findViewById(R.id.gridView1);
				adapter = new MyGridAudioAdapter(AudioActivity.this, list_dirs);
				gv.setAdapter(adapter);
				gv.setOnItemClickListener(AudioActivity.this);
				gv.setOnItemLongClickListener(AudioActivity.this);
				// Scrolls toward the end of the list once the rows are set.
				gv.smoothScrollToPosition(list_dirs.size());
				pd.dismiss();
				super.onPreExecute();
			}

		}.execute();
		Button add_new = (Button) findViewById(R.id.btn_add_file);
		add_new.setOnClickListener(this);

		Button add_dir = (Button) findViewById(R.id.btn_add);
		add_dir.setOnClickListener(this);

		Button select = (Button) findViewById(R.id.btn_select_file);
		select.setOnClickListener(this);

		Button delete = (Button) findViewById(R.id.btn_delete_file);
		delete.setOnClickListener(this);
	}

	/**
	 * Builds the rows for one directory: all folders first, then all files, each group keeping the
	 * order set by the sort. File thumbnails are sized to 110 * w / 480 px; with w = 1080 that is
	 * 247 px.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private ArrayList<ImageModel> getDirList(String dir_path) {

		ArrayList<ImageModel> dir_list = new ArrayList<ImageModel>();
		ArrayList<ImageModel> file_list = new ArrayList<ImageModel>();
		ArrayList<ImageModel> finallist = new ArrayList<ImageModel>();

		File f = new File(dir_path);
		File[] files = f.listFiles();
		// The listing is sorted before it is split, so folders and files each keep this order
		// within their own group.
		switch (sort_id) {
		case R.id.byAlphaAscending:
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
			break;

		case R.id.byAlphaDescending:
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return f2.getName().compareToIgnoreCase(f1.getName());
				}
			});
			break;

		// getFolderSize walks a whole folder tree, and it runs on both sides of every comparison,
		// so size sorting reads each tree many times.
		case R.id.bySizeAscending:
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.compare(getFolderSize(f1), getFolderSize(f2));
				}
			});
			break;

		case R.id.bySizeDescending:
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.compare(getFolderSize(f2), getFolderSize(f1));
				}
			});
			break;
		case R.id.byModifyAscending:
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.compare(f1.lastModified(), f2.lastModified());
				}
			});
			break;
		case R.id.byModifyDescending:
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.compare(f2.lastModified(), f1.lastModified());
				}
			});
			break;
		}

		for (File file : files) {
			if (file.isDirectory()) {
				String absPath = file.getAbsolutePath();
				// Keeps the text after the last slash: "/a/Odos/Rock" gives "Rock".
				String fileName = absPath.substring(
						absPath.lastIndexOf("/") + 1, absPath.length());
				dir_list.add(new ImageModel(absPath, false, null, fileName, false));
			}
		}

		for (File file : files) {
			if (!file.isDirectory()) {
				String absPath = file.getAbsolutePath();
				String fileName = absPath.substring(
						absPath.lastIndexOf("/") + 1, absPath.length());
				MediaMetadataRetriever meta = new MediaMetadataRetriever();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				byte[] rawArt;
				boolean NeedBorder = false;
				// A file that metadata cannot be read from is handled like one with no embedded
				// art.
				try {
					meta.setDataSource(absPath);
					rawArt = meta.getEmbeddedPicture();
					meta.release();
				} catch (Exception e) {
					// not a readable song: it gets the music picture
					rawArt = null;
				}
				// Both branches mark the row as bordered, so every file row in this listing gets a
				// border.
				if (rawArt == null) {
					thumb = decodeSampledBitmapFromResource(getResources(),
							R.drawable.music_presed, 110 * w / 480,
							110 * w / 480);
					NeedBorder = true;
				} else {
					NeedBorder = true;
					// The first decode reads only the art's size, so calculateInSampleSize can
					// choose a power-of-two reduction before the second decode builds the scaled
					// bitmap.
					opts.inJustDecodeBounds = true;
					thumb = BitmapFactory.decodeByteArray(rawArt, 0,
							rawArt.length, opts);
					opts.inSampleSize = calculateInSampleSize(opts,
							110 * w / 480, 110 * w / 480);
					opts.inJustDecodeBounds = false;
					thumb = BitmapFactory.decodeByteArray(rawArt, 0,
							rawArt.length, opts);
				}
				file_list.add(new ImageModel(absPath, true, thumb, fileName,
						NeedBorder));
			}
		}

		// Folders go ahead of files. The temporary lists are cleared once their rows have been
		// copied.
		finallist.addAll(dir_list);
		finallist.addAll(file_list);
		dir_list.clear();
		file_list.clear();

		return finallist;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
		ImageModel model = list_dirs.get(index);
		if (model.isFile) {
			Intent it = new Intent(getApplicationContext(), AudioPlayer.class);
			it.putExtra("path", model.path);
			it.putExtra("songName", model.fileName);
			startActivity(it);
			return;
		} else {
			list_dirs.clear();
			TMP_DIRECTORY = model.path;
			onCreate(null);

		}
	}

	/**
	 * Moves the selected entries out of the vault. A file goes back to the original path recorded
	 * for its name. A file with no recorded path is deleted; one whose move fails stays. A folder
	 * has its contents restored recursively before the folder itself is removed.
	 */
	class ExportAudio extends AsyncTask<Void, Void, Void> {

		/**
		 * Shown while the export runs; its message holds the percentage done.
		 */
		ProgressDialog pd;
		String msg;
		int i;
		boolean needBorder;

		public ExportAudio(String msg) {
			this.msg = msg;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(AudioActivity.this);
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("asd", "1");
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			i = 0;
			// Works only on the rows the adapter has marked as selected.
			final ArrayList<ImageModel> models = adapter.getSelectedModel();

			final int total = models.size();
			pd.setMax(models.size());
			for (final ImageModel m : models) {
				i++;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The percentage uses integer division: 3 of 8 done shows 300 / 8 = 37%.
						pd.setMessage((i * 100) / total + "%");
					}
				});
				File f = new File(m.path);
				// A folder is emptied by restoreFilesIfExists first, because File.delete does not
				// remove a directory that still has contents.
				if (f.isDirectory()) {
					restoreFilesIfExists(f);
					f.delete();
				} else {
					needBroadcast = true;
					File from = new File(m.path);
					// The record is looked up by the row's file name, the same key used by
					// insertPath on import.
					String name = db.getRealPathFromFileName(m.fileName);
					if (name == null) {
						from.delete();
					} else {
						File to = new File(name);
						try {
							FileUtils.moveFile(from, to);
							db.removePath(m.fileName);
						} catch (IOException e) {
							Log.d("main", "Exception during Move: " + e);
							// A file whose move fails skips the list removal below, so its row
							// stays on screen.
							continue;
						}
					}

				}

				// Removed rows are taken out of both lists so the adapter and the copy stay in
				// step; the adapter's list changes on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						list_dirs.remove(m);
						adapter.notifyDataSetChanged();
					}
				});
				f_list.remove(m);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			adapter.notifyDataSetChanged();
			// Above API 18 a scan request for the external storage root is sent; older versions
			// get a media-mounted broadcast for that root, so the moved files show in other apps.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(Environment.getExternalStorageDirectory())));
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onClick(View v) {

		// One handler for the four buttons wired in onCreate, chosen by view id.
		switch (v.getId()) {
		case R.id.btn_add:
			showAlert();
			break;
		case R.id.btn_select_file:
			// 0 is View.VISIBLE, which shows the selection controls on every row.
			adapter.setVisible(0);
			adapter.notifyDataSetChanged();
			selecting = true;
			break;
		case R.id.btn_delete_file:
			// The confirmation dialog starts ExportAudio only on OK; cancel just closes it.
			final Dialog d = new Dialog(audioActivity,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			View view = getLayoutInflater().inflate(R.layout.confirm_dialog,
					null);
			d.setContentView(view);
			Button ok = (Button) view.findViewById(R.id.btnOK);
			Button cancel = (Button) view.findViewById(R.id.btnCancel);

			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
					new ExportAudio("Exporting Audio...").execute();
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show();
			break;
		case R.id.btn_add_file:
			Intent intent = new Intent();
			// Sends a custom action through a chooser. onActivityResult expects a "paths" string
			// list back for REQ_AUDIO.
			intent.setAction("ACTION_MULTI_AUDIO");
			startActivityForResult(
					Intent.createChooser(intent, "Select audio"), REQ_AUDIO);
			break;

		}
	}

	/**
	 * Goes depth-first. Each subfolder is emptied by recursion before its own delete, and a folder
	 * that still holds unrestored files stays, since File.delete fails on a non-empty directory.
	 */
	private void restoreFilesIfExists(File f) {

		for (File fl : f.listFiles()) {
			if (fl.isDirectory()) {
				restoreFilesIfExists(fl);
				fl.delete();
			} else {
				restore(fl);
			}
		}
		// The flag is set by a successful restore, so the notice is shown at most once per folder
		// level and then reset.
		if (areRestored) {
			Toast.makeText(getApplicationContext(),
					"Files which was inside folder has been restored",
					Toast.LENGTH_LONG).show();
			areRestored = false;
		}
	}

	/**
	 * Moves one file back to the path recorded for its name, then removes the record. The record
	 * is removed only after the move succeeds.
	 */
	private void restore(File fl) {
		String name = fl.getName();
		String realPath = db.getRealPathFromFileName(name);
		// A file with no recorded path stays in the folder.
		if (realPath == null) {
			return;
		}
		File to = new File(realPath);
		try {
			FileUtils.moveFile(fl, to);
			areRestored = true;
			db.removePath(fl.getName());
		} catch (IOException e) {
			Log.d("main", "Error Restoring: " + e);
		}
	}

	/**
	 * Uses the shared custom_dialog layout with the rename button hidden, so only create and
	 * cancel show.
	 */
	private void showAlert() {

		final Dialog di = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_dialog, null);
		AnyTextView tv = (AnyTextView) view.findViewById(R.id.textView1);
		tv.setText("ENTER FOLDER NAME");
		Button create = (Button) view.findViewById(R.id.button1);
		Button cancel = (Button) view.findViewById(R.id.button2);
		Button rename = (Button) view.findViewById(R.id.button3);
		rename.setVisibility(View.GONE);
		final EditText name = (EditText) view.findViewById(R.id.editText1);

		create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String folderName = name.getText().toString();
				if (folderName.length() < 1) {
					Toast.makeText(audioActivity, "Please enter some name",
							Toast.LENGTH_LONG).show();
				} else {

					// Capitalises the first character: "rock" becomes "Rock".
					if (folderName.length() > 0)
						folderName = Character.toString(folderName.charAt(0))
								.toUpperCase() + folderName.substring(1);
					File f = new File(TMP_DIRECTORY + "/" + folderName);

					// An existing name is refused with a toast, and the dialog stays open.
					if (!f.exists()) {
						f.mkdirs();
						String absPath = f.getAbsolutePath();
						String fileName = absPath.substring(
								absPath.lastIndexOf("/") + 1, absPath.length());

						// The new folder is inserted at position 0 in both lists, so it shows
						// first whatever the sort, until the next scan places it.
						list_dirs.add(
								0,
								new ImageModel(f.getAbsolutePath(), false,
										null, fileName, false));

						f_list.add(
								0,
								new ImageModel(f.getAbsolutePath(), false,
										null, fileName, false));

						adapter.notifyDataSetChanged();
						di.dismiss();
					} else {
						Toast.makeText(getApplicationContext(),
								"Error!! Directory already exists.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				di.dismiss();

			}
		});
		di.setContentView(view);
		di.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_AUDIO) {
				if (data != null) {
					ArrayList<String> paths = data
							.getStringArrayListExtra("paths");
					new ImportExportAudio(paths).execute();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Moves each picked file into the current directory, records its original path, and adds a row
	 * for it as it goes.
	 */
	class ImportExportAudio extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		ArrayList<String> paths = new ArrayList<String>();
		int i;

		public ImportExportAudio(ArrayList<String> paths) {
			this.paths = paths;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(AudioActivity.this);
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("asd", "1");
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			i = 0;

			final int total = paths.size();

			pd.setMax(total);
			for (String path : paths) {
				i++;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pd.setMessage((i * 100) / total + "%");
					}
				});
				String fileName = path.substring(path.lastIndexOf('/') + 1,
						path.length());
				File from = new File(path);
				// The file keeps its name. commons-io moveFile throws when the destination already
				// exists, so a name clash goes to the catch and the file is skipped.
				File to = new File(TMP_DIRECTORY + "/" + fileName);
				boolean needBorder = false;
				// Ensures the hide root exists before any file is moved into the vault.
				File hide = new File(DrawerHomeActivity.HIDE_PATH);
				if (!hide.exists()) {
					hide.mkdirs();
				}
				try {
					FileUtils.moveFile(from, to);
				} catch (IOException e) {
					Log.d("asd", "::: Exce " + e);
					// The file was not moved, so no row is recorded for it.
					continue;
				}

				Log.d("path", "FilenAme: " + to.getName());
				// Stores the moved name with the original path; restore and ExportAudio later find
				// that path by name alone.
				db.insertPath(to.getName(), path, tag, "1");

				try {
					MediaMetadataRetriever meta = new MediaMetadataRetriever();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					meta.setDataSource(to.getAbsolutePath());
					byte[] rawArt;
					rawArt = meta.getEmbeddedPicture();
					meta.release();
					// The fallback picture here is smaller than in getDirList and unbordered: with
					// w = 720 it is 80 * 720 / 480 = 120 px, against 165 px for embedded art.
					if (rawArt == null) {
						thumb = decodeSampledBitmapFromResource(getResources(),
								R.drawable.music_presed, 80 * w / 480,
								80 * w / 480);
						needBorder = false;
					} else {
						needBorder = true;
						opts.inJustDecodeBounds = true;
						thumb = BitmapFactory.decodeByteArray(rawArt, 0,
								rawArt.length, opts);
						opts.inSampleSize = calculateInSampleSize(opts,
								110 * w / 480, 110 * w / 480);
						opts.inJustDecodeBounds = false;
						thumb = BitmapFactory.decodeByteArray(rawArt, 0,
								rawArt.length, opts);
					}
				} catch (Exception e) {
					thumb = decodeSampledBitmapFromResource(getResources(),
							R.drawable.music_presed, 80 * w / 480,
							80 * w / 480);
				}

				// The row joins the adapter's list on the UI thread; f_list receives its own
				// ImageModel with the same values.
				final ImageModel model = new ImageModel(to.getAbsolutePath(), true, thumb,
						fileName, needBorder);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						list_dirs.add(model);
						adapter.notifyDataSetChanged();
					}
				});

				f_list.add(new ImageModel(to.getAbsolutePath(), true, thumb,
						fileName, needBorder));
				Log.d("main", "from: " + from.getAbsolutePath() + "\nTo: "
						+ to.getName());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.d("asd", "OnPostExecute");

			adapter.notifyDataSetChanged();
			// Same media broadcast as in ExportAudio, so the files moved in stop showing in other
			// apps.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(Environment.getExternalStorageDirectory())));
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			}
			pd.dismiss();

			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		// In selection mode, back only hides the checkboxes and clears the picks.
		if (selecting) {
			selecting = false;
			adapter.setVisible(View.GONE);
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
			return;
		}
		// The last path segment is compared with DrawerHomeActivity.showing; when they match, the
		// current directory is the category root and back leaves the screen.
		String last = TMP_DIRECTORY.substring(
				TMP_DIRECTORY.lastIndexOf("/") + 1, TMP_DIRECTORY.length());
		Log.d("main", "Last: " + last);
		if (!last.toString().trim()
				.equalsIgnoreCase(DrawerHomeActivity.showing)) {
			// Climbs one level: "/s/Odos/Rock/Live" loses characters until it ends in "/", giving
			// "/s/Odos/Rock/", then drops that slash to give "/s/Odos/Rock".
			while (!TMP_DIRECTORY.substring(TMP_DIRECTORY.length() - 1).equals(
					"/")) {
				TMP_DIRECTORY = TMP_DIRECTORY.substring(0,
						TMP_DIRECTORY.length() - 1);
			}
			TMP_DIRECTORY = TMP_DIRECTORY.substring(0,
					TMP_DIRECTORY.length() - 1);
			Log.d("main", TMP_DIRECTORY);
			onCreate(null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sums file lengths through every subfolder; for a plain file it is that file's length.
	 */
	public static long getFolderSize(File f) {
		long size = 0;
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				size += getFolderSize(file);
			}
		} else {
			size = f.length();
		}
		return size;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every menu item id becomes the sort order, and selection mode ends before the screen is
		// rebuilt.
		int id = item.getItemId();
		sort_id = id;
		selecting = false;
		onCreate(null);
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id1) {

		// Opens the shared dialog in rename mode, with the create button hidden.
		final ImageModel model = list_dirs.get(position);
		final Dialog di = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_dialog, null);
		AnyTextView tv = (AnyTextView) v.findViewById(R.id.textView1);
		tv.setText("RENAME FILE");
		Button create = (Button) v.findViewById(R.id.button1);
		create.setVisibility(View.GONE);
		Button cancel = (Button) v.findViewById(R.id.button2);
		Button rename = (Button) v.findViewById(R.id.button3);
		final EditText name = (EditText) v.findViewById(R.id.editText1);

		rename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View vv) {

				String folderName = name.getText().toString();
				if (folderName.length() < 1) {
					Toast.makeText(audioActivity, "Please enter some name",
							Toast.LENGTH_LONG).show();
				} else {

					// The new name is capitalised like new folders are: "mix" becomes "Mix".
					folderName = Character.toString(folderName.charAt(0))
							.toUpperCase() + folderName.substring(1);
					model_tmp_path = model.path;
					File f = new File(model_tmp_path);
					String oldName = f.getName();
					String ext = "";
					// Only files keep their extension: renaming "song.mp3" to "mix" gives
					// "Mix.mp3", while a folder takes the bare name.
					if (!f.isDirectory() && oldName.contains(".")) {
						ext = "."
								+ oldName.substring(
										oldName.lastIndexOf(".") + 1,
										oldName.length());
					}
					File newFile = new File(f.getParentFile(), folderName + ext);
					// A taken name is refused, so the rename never replaces another file.
					if (newFile.exists()) {
						Toast.makeText(getApplicationContext(),
								"Error!! File already exists.", Toast.LENGTH_LONG)
								.show();
						return;
					}
					f.renameTo(newFile);
					Log.d("path", "new Name: " + newFile.getName());

					// Only files are stored in the database by name, so only a file that was
					// renamed needs its record renamed.
					if (newFile.isFile()) {
						db.updateFileName(newFile.getName(), oldName);
					}
					di.dismiss();
					// A full rescan rebuilds the list so the renamed entry shows under its new
					// name and sort position.
					new getRef().execute();

				}

			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				di.dismiss();
			}
		});
		di.setContentView(v);
		di.show();

		return true;
	}

	/**
	 * Rescans the current directory and rebuilds the adapter, like the task in onCreate but
	 * without setting up the layout again.
	 */
	public class getRef extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(AudioActivity.this);
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		};

		@Override
		protected Void doInBackground(Void... params) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			list_dirs = getDirList(TMP_DIRECTORY);
			f_list.clear();
			for (ImageModel model : list_dirs) {
				f_list.add(model);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			gv = (ListView) findViewById(R.id.gridView1);
			adapter = new MyGridAudioAdapter(AudioActivity.this, list_dirs);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(AudioActivity.this);
			gv.setOnItemLongClickListener(AudioActivity.this);
			gv.smoothScrollToPosition(list_dirs.size());
			pd.dismiss();
			super.onPreExecute();
		}

	}

	/**
	 * Picks the power-of-two reduction for a decode. With a 1000 x 1000 source and 165 requested,
	 * the halves are 500: 500 > 165 gives 2, 250 > 165 gives 4, 125 stops the loop, so 4 is
	 * returned and the decode is 250 x 250. A source no larger than requested gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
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
	 * Decodes a drawable in two passes, bounds first and then scaled, so the full-size image is
	 * never built.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	@Override
	public void onSlideMenuItemClick(int itemId) {
		if (itemId < extras.length) {

			DrawerHomeActivity.HIDE_PATH = DrawerHomeActivity.HIDE_PATH.replace("Odos",
					extras[itemId]);
			DrawerHomeActivity.showing = extras[itemId];
			File f = new File(DrawerHomeActivity.HIDE_PATH);
			if (!f.exists()) {
				f.mkdirs();

			}
		}
		Intent it = new Intent(getApplicationContext(), cls[itemId]);
		finish();
		startActivity(it);
		overridePendingTransition(0, 0);

	}
}
