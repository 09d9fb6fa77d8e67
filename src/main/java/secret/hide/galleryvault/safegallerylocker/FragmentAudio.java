/*
 * Shows the current vault folder (TMP_DIRECTORY, which starts at DrawerHomeActivity.HIDE_PATH) as
 * a list and lets the user enter folders, create and rename entries, import songs and move
 * selected files back out. Every change ends in load(), which rebuilds list_dirs and puts a new
 * adapter on the list. Imports and restores run through inBackground, and both sides use DbHelper:
 * an import records each song's source path under its file name, and a restore reads that path and
 * then drops the record. doBack steps out of select mode first, then up one folder, and at the
 * section root it returns to HomeFragment.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The audio section of the vault, inside <filesDir>/locker1234/Odos: what AudioActivity does as an
 * activity. Folders come first; a tapped file plays in AudioPlayer.
 */
public class FragmentAudio extends Fragment implements DrawerHomeActivity.OnBackPressedListener, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Request code for the audio chooser; onActivityResult reacts only to it.
	 */
	static final int REQ_AUDIO = 123;
	/**
	 * Stored with every imported path through insertPath, and published as HomeFragment.type when
	 * the view is created.
	 */
	private final String tag = "audio/* ";
	/**
	 * The folder being shown. Folder taps move it down and doBack moves it up; new folders and
	 * imported songs land in it.
	 */
	String TMP_DIRECTORY = DrawerHomeActivity.HIDE_PATH;
	/**
	 * Rows in list-view order, so the position a click handler receives indexes straight into this
	 * list.
	 */
	final ArrayList<ImageModel> list_dirs = new ArrayList<ImageModel>();
	MyGridAudioAdapter adapter;
	ListView lv;
	DbHelper db;
	/**
	 * Whether checkboxes are showing. load() clears it because each new adapter starts with
	 * nothing selected.
	 */
	boolean selecting;
	/**
	 * Screen width in pixels; thumb() scales thumbnails from it.
	 */
	int w;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_audio, container, false);
		((DrawerHomeActivity) getActivity()).setOnBackPressedListener(this);
		// The add-folder button belongs to the drawer activity and is shared, so it is pointed at
		// this fragment's onClick each time the view is built.
		DrawerHomeActivity.addFolder.setBackgroundResource(R.drawable.add_folderxml);
		DrawerHomeActivity.addFolder.setOnClickListener(this);
		((AnyTextView) v.findViewById(R.id.textView1)).setText("Audio Lock");
		// Other screens read this static to learn which section is open.
		HomeFragment.type = tag;
		w = getResources().getDisplayMetrics().widthPixels;
		db = new DbHelper(getActivity());
		lv = (ListView) v.findViewById(R.id.gridView1);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		// Each of the four buttons goes to onClick, which branches on the view id.
		for (int id : new int[] { R.id.btn_add, R.id.btn_add_file, R.id.btn_select_file, R.id.btn_delete_file })
			v.findViewById(id).setOnClickListener(this);
		load();
		return v;
	}

	/** Lists the open folder: folders, then files, each by name. */
	void load() {
		// The list object is final and kept, so it is emptied and refilled rather than replaced.
		list_dirs.clear();
		File[] files = new File(TMP_DIRECTORY).listFiles();
		// File's natural order compares path strings, which within one folder orders entries by
		// name.
		Arrays.sort(files);
		// Two passes over the one sorted array put every folder before every file and keep the
		// sort within each group.
		for (File f : files)
			if (f.isDirectory())
				list_dirs.add(new ImageModel(f.getAbsolutePath(), false, null, f.getName(), false));
		for (File f : files)
			if (!f.isDirectory())
				list_dirs.add(new ImageModel(f.getAbsolutePath(), true, thumb(f), f.getName(), true));
		// A new adapter has no checked rows, so select mode ends with every reload.
		selecting = false;
		adapter = new MyGridAudioAdapter(getActivity(), list_dirs);
		lv.setAdapter(adapter);
	}

	/** The song's embedded picture, else the music picture. */
	private Bitmap thumb(File f) {
		// Thumbnails are 110 px on a 480 px-wide screen and scale with the width; for example,
		// 1080 px gives 110*1080/480 = 247 px.
		int side = 110 * w / 480;
		try {
			MediaMetadataRetriever meta = new MediaMetadataRetriever();
			meta.setDataSource(f.getAbsolutePath());
			byte[] art = meta.getEmbeddedPicture();
			meta.release();
			if (art != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode reads only the picture's size, so a sample size can be chosen
				// before the full image is decoded.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(art, 0, art.length, opts);
				opts.inSampleSize = AudioActivity.calculateInSampleSize(opts, side, side);
				opts.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(art, 0, art.length, opts);
			}
		} catch (Exception e) {
			// not a readable song: it gets the music picture
		}
		// Used when the song has no embedded picture or reading it threw.
		return AudioActivity.decodeSampledBitmapFromResource(getResources(), R.drawable.music_presed, side, side);
	}

	/** Runs a job off the main thread behind a progress dialog, then lists the folder anew. */
	private void inBackground(final Runnable job) {
		// The dialog cannot be cancelled, so the list cannot be used while the job is moving
		// files.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setCancelable(false);
		pd.show();
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				// Runs on a worker thread; the job must only touch files and the database, not
				// views.
				job.run();
				return null;
			}

			protected void onPostExecute(Void result) {
				// onPostExecute runs on the main thread, so it can close the dialog and reload the
				// list to show what was moved.
				pd.dismiss();
				load();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageModel model = list_dirs.get(position);
		// A file opens in the player with its path and name; a folder becomes the shown folder.
		if (model.isFile) {
			Intent it = new Intent(getActivity(), AudioPlayer.class);
			it.putExtra("path", model.path);
			it.putExtra("songName", model.fileName);
			startActivity(it);
		} else {
			TMP_DIRECTORY = model.path;
			load();
		}
	}

	/** The folder-name dialog: create (button1) or rename (button3) with the name typed. */
	private void nameDialog(String title, int button, final NameListener listener) {
		final Dialog di = new Dialog(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog, null);
		((AnyTextView) v.findViewById(R.id.textView1)).setText(title);
		final EditText name = (EditText) v.findViewById(R.id.editText1);
		// Only the requested action button is shown; button2 always cancels.
		for (int id : new int[] { R.id.button1, R.id.button3 })
			v.findViewById(id).setVisibility(id == button ? View.VISIBLE : View.GONE);
		v.findViewById(button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The typed name is trimmed. An empty name gets a toast and leaves the dialog
				// open; otherwise the first letter is upper-cased, so "rock" is passed on as
				// "Rock".
				String typed = name.getText().toString().trim();
				if (typed.length() < 1)
					Toast.makeText(getActivity(), "Please enter some name", Toast.LENGTH_LONG).show();
				else if (listener.onName(Character.toString(typed.charAt(0)).toUpperCase() + typed.substring(1)))
					di.dismiss();
			}
		});
		v.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				di.dismiss();
			}
		});
		di.setContentView(v);
		di.show();
	}

	/**
	 * The dialog closes only when the listener returns true, so a listener can reject a name and
	 * the user can retry.
	 */
	interface NameListener {
		/** Whether the name was taken; a refused one keeps the dialog open. */
		boolean onName(String name);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long-pressing any row, folder or file, offers a rename.
		final File f = new File(list_dirs.get(position).path);
		nameDialog("RENAME FILE", R.id.button3, new NameListener() {
			public boolean onName(String name) {
				// A file keeps its extension, e.g. "song.mp3" renamed to "tune" gives "tune.mp3".
				String oldName = f.getName();
				// The extension starts at the last dot, so "a.b.mp3" keeps ".mp3". Folders, and
				// names without a dot, get none.
				String ext = f.isDirectory() || !oldName.contains(".") ? "" : oldName.substring(oldName.lastIndexOf('.'));
				File to = new File(f.getParentFile(), name + ext);
				// An existing target name is refused and the dialog stays open.
				if (to.exists()) {
					Toast.makeText(getActivity(), "Error!! File already exists.", Toast.LENGTH_LONG).show();
					return false;
				}
				f.renameTo(to);
				// Only files have a database record, keyed by name, so the record follows the new
				// name and restore can still find the source path.
				if (to.isFile())
					db.updateFileName(to.getName(), oldName);
				load();
				return true;
			}
		});
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The drawer's add button and this layout's btn_add both create a folder inside the shown
		// folder.
		if (v == DrawerHomeActivity.addFolder || v.getId() == R.id.btn_add) {
			nameDialog("ENTER FOLDER NAME", R.id.button1, new NameListener() {
				public boolean onName(String name) {
					File f = new File(TMP_DIRECTORY, name);
					if (f.exists()) {
						Toast.makeText(getActivity(), "Error!! Directory already exists.", Toast.LENGTH_LONG).show();
						return false;
					}
					f.mkdirs();
					load();
					return true;
				}
			});
		} else if (v.getId() == R.id.btn_add_file) {
			// The chooser offers handlers for the custom multi-audio action; the picked "paths"
			// come back in onActivityResult.
			startActivityForResult(Intent.createChooser(new Intent("ACTION_MULTI_AUDIO"), "Select audio"), REQ_AUDIO);
		} else if (v.getId() == R.id.btn_select_file) {
			// Toggles select mode; leaving it clears every check.
			selecting = !selecting;
			if (!selecting)
				adapter.clearSelection();
			adapter.setVisible(selecting ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btn_delete_file) {
			// The delete button restores the selected files rather than erasing them.
			confirmRestore();
		}
	}

	/** Outside select mode only a notice shows; else the selected files go back where they came from. */
	private void confirmRestore() {
		final Dialog d = new Dialog(getActivity());
		// The layout depends on the mode: a confirmation in select mode, a notice otherwise. Both
		// layouts need btnOK and btnCancel.
		View view = getActivity().getLayoutInflater().inflate(selecting ? R.layout.confirm_dialog : R.layout.new_no_file_activity_dialog, null);
		d.setContentView(view);
		view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				if (!selecting)
					return;
				// The selection is read on the main thread before the background job starts.
				final ArrayList<ImageModel> models = adapter.getSelectedModel();
				inBackground(new Runnable() {
					public void run() {
						for (ImageModel m : models)
							restore(new File(m.path));
					}
				});
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	/** Moves a file back to the path DbHelper recorded (a folder's files likewise, then the folder goes). */
	private void restore(File f) {
		if (f.isDirectory()) {
			// Depth first: the children are moved out first, which empties the folder so it can be
			// deleted.
			for (File child : f.listFiles())
				restore(child);
			f.delete();
			return;
		}
		// Looked up by file name. A file with no record is deleted instead of moved.
		String target = db.getRealPathFromFileName(f.getName());
		try {
			if (target == null)
				f.delete();
			else {
				FileUtils.moveFile(f, new File(target));
				// The record is dropped only after the move succeeds; if moveFile throws, the
				// record stays.
				db.removePath(f.getName());
			}
		} catch (IOException e) {
			// the move failed: the file stays in the vault
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on an OK answer to the audio request that carries data.
		if (requestCode == REQ_AUDIO && resultCode == getActivity().RESULT_OK && data != null) {
			final ArrayList<String> paths = data.getStringArrayListExtra("paths");
			inBackground(new Runnable() {
				public void run() {
					for (String path : paths) {
						// Each song keeps its file name inside the shown folder.
						File to = new File(TMP_DIRECTORY, new File(path).getName());
						try {
							// FileUtils.moveFile throws if the destination already exists, so a
							// song whose name is taken stays where it was and gets no record.
							FileUtils.moveFile(new File(path), to);
							// Records where the song came from so restore can move it back there.
							db.insertPath(to.getName(), path, tag, "1");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doBack() {
		// Back unwinds in order: select mode first, then one folder up, and only at the section
		// root (matched by name, ignoring case) back to the home screen.
		if (selecting) {
			selecting = false;
			adapter.setVisible(View.GONE);
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		} else if (!new File(TMP_DIRECTORY).getName().equalsIgnoreCase(DrawerHomeActivity.showing)) {
			// Safe to go up because the root check above stops the climb before it leaves the
			// section.
			TMP_DIRECTORY = new File(TMP_DIRECTORY).getParent();
			load();
		} else {
			DrawerHomeActivity.goBack();
			DrawerHomeActivity.hideFolder();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frame, new HomeFragment());
			ft.commit();
		}
	}
}
