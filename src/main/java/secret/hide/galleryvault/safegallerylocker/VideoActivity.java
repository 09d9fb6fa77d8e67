/*
 * Shows the vault's hidden video folder as a grid and lets the user browse its subfolders, create
 * and rename entries, import picked videos or camera recordings, and move selected videos back
 * out. list_dirs is what the grid shows, and f_list is the master copy that search filtering
 * rebuilds it from; getDirList refills both on every onCreate pass. The activity calls
 * onCreate(null) itself to reload after navigating, sorting or renaming, and each reload re-reads
 * TMP_DIRECTORY from disk. Imports and recordings are moved into TMP_DIRECTORY and their original
 * path is stored in DbHelper under the file name; export reads that path back, moves the file
 * there and drops the record. onPause schedules a check that finishes the vault screens when a
 * call rings, the app leaves the front or the screen turns off.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.GridView;
import android.widget.PopupMenu;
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

import secret.hide.galleryvault.safegallerylocker.locksystem.ImageLoader;
import secret.hide.galleryvault.safegallerylocker.sidedrawer.SlideMenu;
import secret.hide.galleryvault.safegallerylocker.sidedrawer.SlideMenuInterface;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

/**
 * The activity is its own listener for grid taps and long presses, button clicks, search text
 * changes, popup sort choices and side-menu choices, so each of those callbacks below is
 * dispatched to this one instance.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoActivity extends Activity implements OnItemClickListener, OnItemLongClickListener,
		OnClickListener, TextWatcher, OnMenuItemClickListener,
		SlideMenuInterface.OnSlideMenuItemClickListener {
	/**
	 * Set to the running instance in onCreate and used as the context for the confirm dialog and
	 * several toasts.
	 */
	public static Activity videoAct;
	String model_tmp_path;
	/**
	 * Stored as the type column of every database record this screen writes, including the
	 * trailing space, and published to HomeFragment.type in onCreate.
	 */
	private String tag = "video/* ";
	TelephonyManager tmanager;
	PowerManager manager;
	/**
	 * stayOpenForCamera is set just before the camera app is launched so the onPause check does
	 * not close the vault while that app is in front; onResume clears it.
	 */
	boolean needBroadcast, stayOpenForCamera;
	/**
	 * Static and replaced on each load; it is the very list handed to the grid adapter, so every
	 * add or remove must be followed by notifyDataSetChanged.
	 */
	public static ArrayList<ImagesImageModel> list_dirs;
	/**
	 * All three start at HIDE_PATH as it stands when the activity is created; TMP_DIRECTORY is the
	 * folder being shown and changes on entering a subfolder or going back.
	 */
	public String folder_path = DrawerHomeActivity.HIDE_PATH;
	public String TMP_DIRECTORY = DrawerHomeActivity.HIDE_PATH;
	public String TMP = DrawerHomeActivity.HIDE_PATH;

	/**
	 * True while selection checkboxes are shown; the back key leaves selection mode before it
	 * navigates.
	 */
	boolean selecting;
	GridView gv;
	/**
	 * Unfiltered copy of the current folder's entries; filterAdapter reads from it, so entries
	 * added or removed must be changed here too or a later filter brings them back or loses them.
	 */
	ArrayList<ImagesImageModel> f_list = new ArrayList<ImagesImageModel>();
	/**
	 * Holds a menu item id that getDirList matches against its six sort cases; being static, the
	 * chosen order carries over to later instances.
	 */
	public static int sort_id = R.id.byAlphaAscending;

	public int IMPORT_FILE = 0;
	public int EXPORTING_FILE = 1111;
	public int RESTORING_FILE = 2222;
	/**
	 * Request code matched in onActivityResult to tell a camera recording apart from the picker
	 * result, which uses 123.
	 */
	int REQ_VIDEO_CAPTURE = 8888;
	public static String path = "";
	MyGridImageAdapter adapter;
	DbHelper db;
	Typeface face;
	AnimationDrawable mDrawable;
	public static String CURRENT_PATH = "";

	/**
	 * cls and extras are index-aligned with slide-menu item ids, for example item 2 pairs the
	 * "Nots" folder name with NotesActivity.
	 */
	Class<?>[] cls = { ImageActivity.class, VideoActivity.class,
			NotesActivity.class, AudioActivity.class };
	String[] extras = { "Imgs", "Vdos", "Nots", "Odos" };

	/**
	 * Screen width and height in pixels, read in onCreate.
	 */
	int w, h;

	/**
	 * The check runs 500 ms later on a Timer thread rather than inside onPause, so it sees the
	 * call, foreground and screen state after the pause has settled.
	 */
	@Override
	protected void onPause() {
		// tmanager is only set in onCreate, so no check is scheduled before that.
		if (tmanager != null) {
			// Close the vault on an incoming call, when another app comes to the front or when the screen goes off
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					// State 1 is TelephonyManager.CALL_STATE_RINGING. Because && binds tighter
					// than ||, stayOpenForCamera only excuses another app being in front; a ringing
					// call still closes the vault.
					if (tmanager.getCallState() == 1
							|| !Utils.isAppInFront()
							&& !stayOpenForCamera) {
						// The home and start screens are finished through their static references
						// along with this one, so the whole vault stack closes rather than just
						// this screen.
						DrawerHomeActivity.main.finish();
						StartActivity.act.finish();
						finish();
					}

					// Evaluated separately from the first test, so a screen turning off also sends
					// the user to StartLockActivity to unlock again before the same three screens
					// are finished.
					if (!manager.isScreenOn()) {
						startActivity(new Intent(getApplicationContext(),
								StartLockActivity.class));
						DrawerHomeActivity.main.finish();
						StartActivity.act.finish();
						finish();
					}
				}
			};

			// A new Timer is made on every pause; each runs the task once.
			new Timer().schedule(tt, 500);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Coming back from the camera, or from anywhere else, turns the pause exemption off again.
		stayOpenForCamera = false;
		super.onResume();
	}

	SlideMenu mSlideMenu;

	/**
	 * Serves both as the first setup and as the reload: calling it again re-inflates the layout,
	 * rebinds every button and lists TMP_DIRECTORY afresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_image);

		((AnyTextView) findViewById(R.id.textView1)).setText("Videos");
		// Static flag on ImageLoader, set again each time this screen is built.
		ImageLoader.isVideo = true;
		Button cam = (Button) findViewById(R.id.btn_camera_inside);
		cam.setVisibility(View.VISIBLE);
		cam.setOnClickListener(this);

		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		mSlideMenu.init(this, R.menu.main, this, 500);

		face = Typeface.createFromAsset(getAssets(), "fonts/h.ttf");
		videoAct = VideoActivity.this;

		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		h = m.heightPixels;
		w = m.widthPixels;
		// Shares this screen's type tag through a static field on HomeFragment.
		HomeFragment.type = tag;
		db = new DbHelper(getApplicationContext());
		// Lists the folder on a worker thread under a non-cancelable progress dialog, then builds
		// the grid and adapter on the UI thread in onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(VideoActivity.this);
				pd.show();
				pd.setCancelable(false);
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Gives the worker thread a Looper only if it has none, since Looper.prepare
				// throws when called twice on one thread.
				if (Looper.myLooper() == null)
					Looper.prepare();

				// list_dirs gets the new listing and f_list is refilled entry by entry as a
				// separate list, so filtering one does not empty the other.
				list_dirs = getDirList(TMP_DIRECTORY);
				f_list.clear();
				for (ImagesImageModel m : list_dirs)
					f_list.add(m);

				return null;
			}

			protected void onPostExecute(Void result) {
				gv = (GridView) findViewById(R.id.gridView1);
				adapter = new MyGridImageAdapter(VideoActivity.this, list_dirs);
				gv.setAdapter(adapter);
				gv.setOnItemClickListener(VideoActivity.this);

				gv.setOnItemLongClickListener(VideoActivity.this);

				// Scrolls toward position size, one past the last item, so the grid ends at the
				// bottom of the list.
				gv.smoothScrollToPosition(list_dirs.size());

				pd.dismiss();

				super.onPreExecute();
			};
		}.execute();

		Button add_new = (Button) findViewById(R.id.btn_add_file);
		add_new.setOnClickListener(this);
		add_new.setBackgroundResource(R.drawable.add_videofilexml);
		Button add_dir = (Button) findViewById(R.id.btn_add);
		add_dir.setOnClickListener(this);

		Button select = (Button) findViewById(R.id.btn_select_file);
		select.setOnClickListener(this);
		Button delete = (Button) findViewById(R.id.btn_delete_file);
		delete.setOnClickListener(this);
	}

	/**
	 * Lists only the direct children of the folder, sorts them by sort_id, then returns all
	 * folders first and all files after, each group keeping the sorted order. For example, a.mp4,
	 * b.mp4 and folder Clips sorted by name ascending come back as Clips, a.mp4, b.mp4. Files get
	 * isFile and NeedBorder set true and folders false for both.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private ArrayList<ImagesImageModel> getDirList(String TMP_DIRECTORY) {
		ArrayList<ImagesImageModel> tmp_list = new ArrayList<ImagesImageModel>();
		ArrayList<ImagesImageModel> tmp_list_files = new ArrayList<ImagesImageModel>();

		ArrayList<ImagesImageModel> dir_files = new ArrayList<ImagesImageModel>();

		File f = new File(TMP_DIRECTORY);
		File[] list = f.listFiles();

		// An id with no matching case leaves the order that listFiles returned. The size cases
		// call getFolderSize inside the comparator, so every comparison walks both folder trees
		// again.
		switch (sort_id) {
		case R.id.byAlphaAscending:
			Arrays.sort(list, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});

			break;

		case R.id.byAlphaDescending:
			Arrays.sort(list, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return rhs.getName().compareToIgnoreCase(lhs.getName());
				}
			});

			break;
		case R.id.bySizeAscending:
			Arrays.sort(list, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {

					return Long.compare(getFolderSize(lhs), getFolderSize(rhs));
				}
			});
			break;

		case R.id.bySizeDescending:
			Arrays.sort(list, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return Long.compare(getFolderSize(rhs), getFolderSize(lhs));
				}
			});

			break;

		case R.id.byModifyAscending:
			Arrays.sort(list, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return Long.compare(lhs.lastModified(), rhs.lastModified());
				}
			});
			break;
		case R.id.byModifyDescending:
			Arrays.sort(list, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return Long.compare(rhs.lastModified(), lhs.lastModified());
				}
			});
			break;
		}

		// Two passes over the same sorted array split it into folders and files without losing the
		// sort order inside each group.
		for (File file : list) {
			if (file.isDirectory()) {
				String path = file.getAbsolutePath();
				String name = path
						.substring(path.lastIndexOf("/") + 1, path.length());
				tmp_list.add(new ImagesImageModel(path, false, name, false));
			}

		}

		for (File file : list) {
			if (!file.isDirectory()) {
				String path = file.getAbsolutePath();

				String name = path
						.substring(path.lastIndexOf("/") + 1, path.length());
				tmp_list_files.add(new ImagesImageModel(path, true, name, true));
			}

		}

		dir_files.addAll(tmp_list);
		dir_files.addAll(tmp_list_files);

		tmp_list.clear();
		tmp_list_files.clear();

		return dir_files;
	}

	public static int index = 0;

	/**
	 * A playable file is opened in PlayVideoActivity; a folder is entered by pointing
	 * TMP_DIRECTORY at it and rebuilding the screen through onCreate(null).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		ImagesImageModel model = list_dirs.get(position);
		if (model.isFile) {
			if (model.NeedBorder) {
				// The static path is how the chosen file reaches PlayVideoActivity.
				path = model.path;
				startActivity(new Intent(getApplicationContext(),
						PlayVideoActivity.class));
			} else {
				Toast.makeText(getApplicationContext(),
						"File format not support", Toast.LENGTH_LONG).show();
			}
		} else {
			// The reload replaces list_dirs with a fresh listing, so clearing it here only empties
			// the old grid in the meantime.
			list_dirs.clear();
			TMP_DIRECTORY = model.path;
			onCreate(null);
		}

	}

	/**
	 * Dispatches every button this screen binds in onCreate by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_add:
			showAlert();
			break;
		// The adapter shows its selection boxes; ExportVideo later reads the checked models
		// through getSelectedModel.
		case R.id.btn_select_file:
			adapter.setVisible(View.VISIBLE);
			adapter.notifyDataSetChanged();
			selecting = true;
			break;
		// The delete button, after confirmation, runs ExportVideo, which moves the selected videos
		// back to their recorded paths, restores the contents of selected folders and deletes
		// files that have no record.
		case R.id.btn_delete_file:
			final Dialog d = new Dialog(videoAct,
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
					new ExportVideo(VideoActivity.this).execute();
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

		// Asks for a handler of the custom ACTION_MULTI_VIDEO action through a chooser; with
		// request code 123 the result is read in onActivityResult as a "paths" string list extra.
		case R.id.btn_add_file:
			Intent intent = new Intent();
			intent.setAction("ACTION_MULTI_VIDEO");
			startActivityForResult(Intent.createChooser(intent, "Select Video"),
					123);
			break;
		// The recording goes to tmp_video.mp4 in the app's folder under Android/data on external
		// storage; the folder and an empty file are created first so EXTRA_OUTPUT points to an
		// existing location.
		case R.id.btn_camera_inside:
			Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/Android/data/" + getPackageName() + "/tmp_video.mp4");
			// Set before the camera starts, because launching it pauses this screen and the
			// delayed check would otherwise see another app in front.
			stayOpenForCamera = true;

			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/Android/data/" + getPackageName());
			if (!dir.exists())
				dir.mkdirs();

			if (!file.exists())
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// A quality value of 1 asks the camera for high quality video.
			it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(it, REQ_VIDEO_CAPTURE);
			break;

		}

	}

	/**
	 * Walks the folder depth first and moves each file that has a recorded origin back to it. A
	 * subfolder is deleted after its own walk, which only succeeds once it is empty, so folders
	 * still holding unrecorded files stay.
	 */
	private void restoreFilesIfExists(File f) {
		
		for (File fl : f.listFiles()) {
			if (fl.isDirectory()) {
				restoreFilesIfExists(fl);
				// Runs after the recursive call, so the subfolder has already been emptied as far
				// as records allow.
				fl.delete();
			} else {
				restore(fl);
			}
		}
		
		// areRestored is shared with restore and reset here, so every level of the recursion that
		// finds the flag set shows the toast.
		if(areRestored){
			Toast.makeText(getApplicationContext(), "Files which was inside folder has been restored", Toast.LENGTH_LONG).show(); 
			areRestored = false;
		}
	}

	boolean areRestored;

	/**
	 * Looks up the original path by file name alone, moves the file there, and only after a
	 * successful move sets areRestored and removes the record; a failed move keeps both the file
	 * and its record.
	 */
	private void restore(File fl) {
		String name = fl.getName();
		String realPath = db.getRealPathFromFileName(name);
		// A file with no recorded path stays in the folder.
		if (realPath == null)
			return;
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
	 * Tells whether a file lies in the app's own data directory, comparing canonical paths so ".."
	 * segments and links are resolved first.
	 */
	private boolean isInsideAppData(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir)
					.getCanonicalPath();
			String p = file.getCanonicalPath();
			// The separator is appended so a sibling directory whose name starts with the same
			// text, such as ".../pkg2" beside ".../pkg", does not count as inside.
			return p.equals(dataDir)
					|| p.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// When either path cannot be resolved the file is treated as inside, so ImportVideo
			// skips it.
			return true;
		}
	}

	/**
	 * Shows the sort options from R.menu.image anchored to the given view; the choice arrives in
	 * onMenuItemClick.
	 */
	private void ShowMenuPopup(View v) {
		PopupMenu pop = new PopupMenu(this, v);
		pop.getMenuInflater().inflate(R.menu.image, pop.getMenu());
		pop.setOnMenuItemClickListener(this);
		pop.show();

	}
	
	

	/**
	 * Reuses the shared custom_dialog layout for the new-folder prompt, hiding button3, which the
	 * rename dialog uses instead.
	 */
	private void showAlert() {

		final Dialog di = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.custom_dialog, null);
		((AnyTextView) view.findViewById(R.id.textView1))
				.setText("ENTER FOLDER NAME");
		((Button) view.findViewById(R.id.button3)).setVisibility(View.GONE);

		// button1 creates and button2 cancels; an empty name or an existing folder shows a toast
		// and leaves the dialog open.
		Button create = (Button) view.findViewById(R.id.button1);
		Button cancel = (Button) view.findViewById(R.id.button2);

		final EditText name = (EditText) view.findViewById(R.id.editText1);

		create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String folderName = name.getText().toString();
				if (folderName.length() < 1) {
					Toast.makeText(videoAct, "Please enter some name",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// make first char uppercase
					if (folderName.length() > 0)
						folderName = Character
								.toString(folderName.charAt(0)).toUpperCase()
								+ folderName.substring(1);

					// After the first letter is uppercased, typing "clips" creates "Clips" inside
					// the folder being shown.
					File f = new File(TMP_DIRECTORY + "/" + folderName);
					if (!f.exists()) {
						f.mkdirs();
						String path = f.getAbsolutePath();
						String fName = path.substring(
								path.lastIndexOf("/") + 1, path.length());
						// Inserted at index 0 of both lists without a reload, so the new folder
						// shows at the top whatever the sort order; the next reload puts it back
						// in sorted place.
						list_dirs.add(
								0,
								new ImagesImageModel(f.getAbsolutePath(), false,
										fName, false));
						f_list.add(
								0,
								new ImagesImageModel(f.getAbsolutePath(), false,
										fName, false));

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

	/**
	 * Handles two results: a picker list of paths for ImportVideo and a finished camera recording.
	 * Cancelled results and a null picker intent do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && requestCode == 123
				&& data != null) {
			new ImportVideo(VideoActivity.this, data.getStringArrayListExtra("paths") ).execute();
		}

		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQ_VIDEO_CAPTURE) {
			// Must match the file the camera intent in onClick was told to write to.
			String tempPath = Environment.getExternalStorageDirectory()
					+ "/Android/data/" + getPackageName() + "/tmp_video.mp4";
			final File from = new File(tempPath);
			// Named from the current time in milliseconds, for example Video-123456.mp4, so each
			// recording gets a distinct name in the vault.
			final String videoName = "Video-" + System.currentTimeMillis()
					+ ".mp4";
			final File to = new File(TMP_DIRECTORY, videoName);
			final ArrayList<String> paths = new ArrayList<String>();
			paths.add(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
					+ "/" + videoName);

			new AsyncTask<Void, Void, Void>() {
				ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(VideoActivity.this);
					pd.show();
					pd.setCancelable(false);
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... arg0) {
					if (Looper.myLooper() == null)
						Looper.prepare();

					try {
						FileUtils.moveFile(from, to);
						// The recorded origin is the public Movies folder under the same name, so
						// exporting a recording later moves it there.
						db.insertPath(
								to.getName(),
								Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
										+ "/" + videoName, tag, "1");
						// addRow changes list_dirs on the UI thread, while f_list is appended here
						// on the worker thread.
						addRow(new ImagesImageModel(to.getAbsolutePath(), true,
								videoName, true));
						f_list.add(new ImagesImageModel(to.getAbsolutePath(),
								true, videoName, true));

					} catch (IOException ex) {
						Toast.makeText(VideoActivity.this,
								"Error Moving File.. ", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
						ex.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();
					adapter.notifyDataSetChanged();
					super.onPostExecute(result);
				}
			}.execute();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * First exits selection mode, clearing checks; otherwise goes up one folder and reloads, or
	 * leaves the screen at the media root.
	 */
	@Override
	public void onBackPressed() {
		if (selecting) {
			selecting = false;
			adapter.setVisible(View.GONE);
			adapter.clearSelection();
			adapter.notifyDataSetChanged();

		} else {

			// Going up stops once the current folder's name matches DrawerHomeActivity.showing, the root
			// of this media type; from there back leaves the screen.
			String last = TMP_DIRECTORY.substring(
					TMP_DIRECTORY.lastIndexOf("/") + 1, TMP_DIRECTORY.length());
			Log.d("main", "Last: " + last);
			if (!last.toString().trim()
					.equalsIgnoreCase(DrawerHomeActivity.showing)) {
				// go up one folder by cutting off the last path segment
				while (!TMP_DIRECTORY.substring(TMP_DIRECTORY.length() - 1)
						.equals("/"))
					TMP_DIRECTORY = TMP_DIRECTORY.substring(0,
							TMP_DIRECTORY.length() - 1);
				// For ".../Vdos/Trips" with showing equal to "Vdos", the loop trims back to
				// ".../Vdos/" and this line drops the slash, leaving ".../Vdos"; the next back
				// press then matches and leaves.
				TMP_DIRECTORY = TMP_DIRECTORY.substring(0,
						TMP_DIRECTORY.length() - 1);
				Log.d("main", TMP_DIRECTORY);
				onCreate(null);
			} else {
				super.onBackPressed();
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Each text change rebuilds the shown list through filterAdapter; beforeTextChanged and
	 * afterTextChanged do nothing.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		filterAdapter(s);

	}

	/**
	 * Rebuilds list_dirs from f_list: empty text restores every entry, otherwise names are kept
	 * that contain the text ignoring case, so "TRIP" keeps "trip1.mp4".
	 */
	private void filterAdapter(CharSequence s) {
		Log.d("main", "cs: " + s);
		list_dirs.clear();
		// An empty query copies every entry back.
		if (s.length() == 0) {
			for (ImagesImageModel model : f_list)
				list_dirs.add(model);
		} else {
			for (ImagesImageModel model : f_list) {
				if (model.fileName.toLowerCase().contains(
						s.toString().toLowerCase()))
					list_dirs.add(model);
			}

		}
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Sums file lengths over the whole tree below a folder; a plain file returns its own length.
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		if (dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				size += getFolderSize(file);
			}
		} else {
			size = dir.length();
		}
		return size;
	}

	/**
	 * Saves the chosen id as the sort order, leaves selection mode and reloads so getDirList
	 * applies it.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		sort_id = item.getItemId();

		selecting = false;

		onCreate(null);
		return true;
	}

	/**
	 * Opens the rename dialog for the pressed entry, hiding button1 so only rename and cancel
	 * show; returning true consumes the long press so no item click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final ImagesImageModel model = list_dirs.get(position);
		final Dialog di = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.custom_dialog, null);
		((AnyTextView) v.findViewById(R.id.textView1)).setText("RENAME FILE");
		((Button) v.findViewById(R.id.button1)).setVisibility(View.GONE);

		Button cancel = (Button) v.findViewById(R.id.button2);

		final EditText name = (EditText) v.findViewById(R.id.editText1);

		Button rename = (Button) v.findViewById(R.id.button3);
		rename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String folderName = name.getText().toString();
				if (folderName.length() < 1) {
					Toast.makeText(videoAct, "Please enter some name",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					model_tmp_path = model.path;
					File f = new File(model_tmp_path);
					String oldName = f.getName();
					String ext = "";
					// Files keep their extension, so "clip.mp4" renamed to "holiday" becomes
					// "holiday.mp4"; folders and names without a dot take the typed text as is.
					if (!f.isDirectory() && oldName.contains("."))
						ext = "." + oldName.substring(
								oldName.lastIndexOf(".") + 1, oldName.length());
					File newFile = new File(f.getParentFile(), folderName + ext);
					// A taken name is refused, so the rename never replaces another file.
					if (newFile.exists()) {
						Toast.makeText(videoAct, "Error!! File already exists.",
								Toast.LENGTH_LONG).show();
						return;
					}
					// A rename can also fail here; the isFile test below then finds no new file
					// and skips the database update.
					f.renameTo(newFile);
					Log.d("path", "new Name: " + newFile.getName());

					// Only files have database entries, because folders are never recorded on
					// import; a rename that failed keeps the old entry.
					if (newFile.isFile())
						db.updateFileName(newFile.getName(), oldName);

					di.dismiss();
					// Reloads the folder from disk so the grid shows the new name in sorted place.
					onCreate(null);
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
	 * Items within extras switch the media folder by replacing "Vdos" in HIDE_PATH with that
	 * item's folder name and create it if missing, for example item 2 gives ".../Nots".
	 */
	@Override
	public void onSlideMenuItemClick(int itemId) {
		if (itemId < extras.length) {
			DrawerHomeActivity.HIDE_PATH = DrawerHomeActivity.HIDE_PATH.replace("Vdos",
					extras[itemId]);
			DrawerHomeActivity.showing = extras[itemId];
			File f = new File(DrawerHomeActivity.HIDE_PATH);
			if (!f.exists())
				f.mkdirs();
		}

		// This screen finishes before the target screen for the item starts, with the transition
		// animation turned off.
		Intent it = new Intent(getApplicationContext(), cls[itemId]);
		finish();
		startActivity(it);
		overridePendingTransition(0, 0);
	}

	/** Shows a video moved into the vault; the adapter's list changes on the UI thread only. */
	private void addRow(final ImagesImageModel model) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list_dirs.add(model);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Works through the adapter's selected entries on a worker thread: folders are emptied back to
	 * their origins and deleted, and files move to their recorded path or are deleted when none is
	 * recorded.
	 */
	private class ExportVideo extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		Activity activity;
		int i;
		AnyTextView tvPercentage;

		public ExportVideo(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Looper.myLooper() == null)
				Looper.prepare();
			// i is shared with the progress runnables, so with 4 entries the text steps through
			// 25, 50, 75 and 100 percent.
			i = 0;
			ArrayList<ImagesImageModel> models = adapter.getSelectedModel();
			final int total = models.size();

			for (final ImagesImageModel m : models) {
				i++;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (tvPercentage != null)
							tvPercentage.setText(i * 100 / total + "%");

					}
				});

				File f = new File(m.path);
				// delete only succeeds on a folder that restoreFilesIfExists has fully emptied.
				if (f.isDirectory()) {
					restoreFilesIfExists(f);
					Log.d("main", "f delete?" + f.delete());
				} else {
					needBroadcast = true;
					File from = new File(m.path);
					// A file with no recorded origin has nowhere to go back to and is deleted; one
					// whose move fails stays.
					String target = db.getRealPathFromFileName(m.fileName);
					if (target != null) {
						File to = new File(target);
						Log.d("main", "from: " + from.getAbsolutePath()
								+ "\nTo: " + to.getAbsolutePath());
						try {
							FileUtils.moveFile(from, to);
							db.removePath(m.fileName);

						} catch (IOException e) {
							Log.d("main", "Exception during Move: " + e);
							continue;
						}
					} else {
						from.delete();
					}
				}
				// Removed from both the shown list and the master list so a later filter does not
				// bring it back; the shown list changes on the UI thread.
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
		protected void onPreExecute() {
			pd = new ProgressDialog(VideoActivity.this);
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Looper.myLooper() == null)
				Looper.prepare();
			pd.dismiss();
			adapter.notifyDataSetChanged();

			// From KitKat on a scan of the storage root is requested, because ACTION_MEDIA_MOUNTED
			// can only be sent by the system there; older versions use the mount broadcast.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStorageDirectory())));
				
			} else {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			
			super.onPostExecute(result);
		}

	}

	/**
	 * Moves each picked path into TMP_DIRECTORY under its own name, records the source path as the
	 * file's origin and adds a grid entry. A path inside the app's data directory or one ending in
	 * a slash is skipped.
	 */
	private class ImportVideo extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		Activity activity;
		ArrayList<String> paths = new ArrayList<String>();
		int i;
		AnyTextView tvPercentage;

		public ImportVideo(Activity activity, ArrayList<String> paths) {
			this.activity = activity;
			this.paths = paths;
		}

		@Override
		protected Void doInBackground(Void... a) {
			if (Looper.myLooper() == null)
				Looper.prepare();
			i = 0;
			// i and total drive the percentage text, so three paths show 33, 66 and then 100
			// percent.
			final int total = paths.size();
			pd.setMax(total);
			for (String s : paths) {
				i++;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (tvPercentage != null)
							tvPercentage.setText(i * 100 / total + "%");

					}
				});

				final String name = s.substring(s.lastIndexOf('/') + 1,
						s.length());
				File from = new File(s);
				// A name is empty when the path ends with "/".
				if (name.length() == 0 || isInsideAppData(from))
					continue;
				File to = new File(TMP_DIRECTORY + "/" + name);
				File hide = new File(DrawerHomeActivity.HIDE_PATH);
				if (!hide.exists())
					hide.mkdirs();

				try {
					// FileUtils.moveFile throws when the target already exists, so a name clash
					// lands in the catch and leaves the source in place with no record written.
					FileUtils.moveFile(from, to);
					db.insertPath(to.getName(), s, tag, "1");
					addRow(new ImagesImageModel(to.getAbsolutePath(), true,
							name, true));
					f_list.add(new ImagesImageModel(to.getAbsolutePath(), true,
							name, true));

				} catch (IOException ex) {
					Toast.makeText(activity, "Error Moving File.. ",
							Toast.LENGTH_LONG).show();
					pd.dismiss();
					ex.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(VideoActivity.this);
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
			pd.dismiss();

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStorageDirectory())));
				
			} else {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			
			super.onPostExecute(result);
		}

	}

}
