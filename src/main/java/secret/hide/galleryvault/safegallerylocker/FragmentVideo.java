/*
 * Shows the videos and folders hidden in the vault as a grid, and moves videos into and out of it.
 * getDirList lists TMP_DIRECTORY on a worker thread, and GetFiles or the first task in
 * onCreateView then builds a new adapter over list_dirs. f_list mirrors that listing so
 * filterAdapter can refill list_dirs while search text changes. Import and camera capture move
 * files into TMP_DIRECTORY and store each new name with a source path in DbHelper; ExportVideo and
 * restore look that path up to move files back. doBack climbs folders and finally returns to
 * HomeFragment, and onPause may finish the app or open the lock screen after a short delay.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import secret.hide.galleryvault.safegallerylocker.lockinformnation.VideoInformation;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;
import secret.hide.galleryvault.safegallerylocker.locksystem.ImageLoader;

@SuppressLint("NewApi")
public class FragmentVideo extends Fragment implements OnClickListener, TextWatcher, DrawerHomeActivity.OnBackPressedListener
{
	/**
	 * Type tag stored with each new database row and written to HomeFragment.type when the view is
	 * created.
	 */
	private String tag="video/* ";
	AnimationDrawable mDrawable ;
	String model_tmp_path;
	Toolbar toolbar;
	TelephonyManager tmanager;
	/**
	 * Static path of the file tapped in the grid, set just before MyVideoView is started.
	 */
	public static String path = "";
	View v;
	Typeface face;
	int h,w;
	PowerManager manager;
	public static String CURRENT_PATH = "";
	/**
	 * Folder being listed. Opening a folder replaces it and doBack trims it; new folders, imports,
	 * camera videos and rename checks are all placed relative to it.
	 */
	public String TMP_DIRECTORY=DrawerHomeActivity.HIDE_PATH;
	public String TMP=DrawerHomeActivity.HIDE_PATH;
	/**
	 * Static list shown by the grid. Each listing replaces the object, so the adapter is rebuilt
	 * every time it is reassigned.
	 */
	public static ArrayList<ImagesImageModel> list_dirs;
	static int index;
	/**
	 * Copy of the listing plus later additions. filterAdapter refills list_dirs from it, so
	 * additions and removals touch both lists.
	 */
	ArrayList<ImagesImageModel> f_list = new ArrayList<ImagesImageModel>();
	static MyGridImageAdapter adapter;
	public int IMPORT_FILE=0;
	public int EXPORTING_FILE = 1111,RESTORING_FILE=2222;
	GridView gv;
	/**
	 * True from the camera button until onResume, so the onPause timer does not close the app
	 * while the camera app is in front.
	 */
	boolean stayOpenForCamera;
	int REQ_VIDEO_CAPTURE = 8888;
	boolean areRestored;
	/**
	 * Whether the adapter shows selection marks; the delete button and doBack behave differently
	 * while it is set.
	 */
	boolean selecting;
	/**
	 * Files marked NeedBorder open in the player, other files show a format toast, and folders are
	 * opened by listing them.
	 */
	AdapterView.OnItemClickListener gvClick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view,int position,long id)
		{
			ImagesImageModel model = list_dirs.get(position);
			if(model.isFile)
			{
				if(model.NeedBorder)
				{
					path = model.path;
					startActivity(new Intent(getActivity(),MyVideoView.class));
				}
				else
					Toast.makeText(getActivity(), "File format not support", Toast.LENGTH_LONG).show();
			}
			else
			{
				// Clearing first empties the grid at once; GetFiles then replaces the list and the
				// adapter.
				list_dirs.clear();
				TMP_DIRECTORY = model.path;
			new GetFiles().execute();
			}
		};
	};
	
	DbHelper db;
	/**
	 * Long press opens the shared dialog layout as a rename dialog by hiding its create button.
	 */
	AdapterView.OnItemLongClickListener lngClick = new AdapterView.OnItemLongClickListener()
	{
		public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id)
		{
			
			final ImagesImageModel model = list_dirs.get(position);
			final Dialog di = new Dialog(DrawerHomeActivity.getCtx());
			LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View v = li.inflate(R.layout.custom_dialog,null);
			 ((AnyTextView) v.findViewById(R.id.textView1)).setText("Rename File");
			((Button) v.findViewById(R.id.button1)).setVisibility(View.GONE);
			final Button cancel = (Button) v.findViewById(R.id.button2);
			final EditText name = (EditText) v.findViewById(R.id.editText1);
			Button rename = (Button) v.findViewById(R.id.button3);
			rename.setOnClickListener(new OnClickListener() {
				public void onClick(View v)
				{
					String folderName = name.getText().toString();
					String fq = name.getText().toString().trim();
					
					// The trimmed check also rejects names made only of spaces.
					if(folderName.length()<1 || fq.equals(""))
					{
						Toast.makeText(DrawerHomeActivity.getCtx(),"Please Enter name", Toast.LENGTH_LONG).show();
					}
					else
					{  
						
						model_tmp_path = model.path;
						File f = new File(model_tmp_path);
						String oldName = f.getName();
						// Files keep their last extension: renaming "clip.old.mp4" to "trip" gives
						// "trip.mp4". Folders and names without a dot get none.
						String ext="";
						if(!f.isDirectory() && oldName.contains("."))
							ext ="."+oldName.substring(oldName.lastIndexOf(".")+1,oldName.length());
						// The new path is the new name in the same folder.
						File newFile = new File(f.getParentFile(), folderName+ext);
						File rn = new File(TMP_DIRECTORY+"/"+folderName+ext);
						Log.d("new", rn.getAbsolutePath());
						// The clash check looks in TMP_DIRECTORY with the same name and extension.
						if(rn.exists())
						{
							Toast.makeText(getActivity(), "Error!! File already exists.", Toast.LENGTH_LONG).show();
						}
						else
						{
						
						// A rename that fails on disk leaves the database alone and the dialog open.
						if(!f.renameTo(newFile))
						{
							Toast.makeText(getActivity(), "Error!! Could not rename.", Toast.LENGTH_LONG).show();
							return;
						}
						Log.d("path","new Name: "+newFile.getName());
						try
						{
							// Only files are updated in the database by name, so folders skip it;
							// a database error is printed and the rename on disk still stands.
							if(newFile.isFile())
								db.updateFileName(newFile.getName(), oldName);
						}catch(Exception e){e.printStackTrace();}
						
						di.dismiss();
						// Reloads the folder so the grid shows the new name.
						new GetFiles().execute();
						
						}
						
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v)
				{
					di.dismiss();					
				}
			});
			di.setContentView(v);
			di.show();
			return true;
		}
	};
	public ImageView addFolder;
	boolean needBroadcast;
	String[] extras = {"Imgs","Vdos","Nots","Odos"};
		
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.video_fragment, container,false);
		// Hides the keyboard, locks portrait and keeps the screen on while this screen is open.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((DrawerHomeActivity)getActivity()).setOnBackPressedListener(this);
		toolbar = DrawerHomeActivity.getTool();
		addFolder = DrawerHomeActivity.addFolder;
		addFolder.setBackgroundResource(R.drawable.add_folderxml);
		addFolder.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showAlert();
			}
		});
		((AnyTextView) v.findViewById(R.id.textView1)).setText("Video Lock");
		// Set before the grid adapter is created below.
		ImageLoader.isVideo = true;
		Button cam = (Button) v.findViewById(R.id.btn_camera_inside);
		cam.setVisibility(View.VISIBLE);
		cam.setOnClickListener(this);
		face = Typeface.createFromAsset(getActivity().getAssets(),"fonts/R-R.ttf");
		
		
		manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		DisplayMetrics m = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
		h = m.heightPixels;
		w= m.widthPixels;
		HomeFragment.type=tag;
		
		db = new DbHelper(DrawerHomeActivity.getCtx());
		// First listing of TMP_DIRECTORY; it does the same work as GetFiles.
		new AsyncTask<Void, Void, Void>()
		{
			ProgressDialog pd;
			protected void onPreExecute() {
				super.onPreExecute();
				
			};
			@Override
			protected Void doInBackground(Void... params) 
			{
				// Gives the worker thread a Looper if it has none, since a Toast made on that
				// thread needs one.
				if(Looper.myLooper()==null)
    		 		Looper.prepare();
				 list_dirs = getDirList(TMP_DIRECTORY);
				f_list.clear();
				for(ImagesImageModel model : list_dirs)
					f_list.add(model);
				return null;
			}
			
			protected void onPostExecute(Void result) {
				gv = (GridView) v.findViewById(R.id.gridView1);
				adapter = new MyGridImageAdapter(getActivity(), list_dirs);
				gv.setAdapter(adapter);
				gv.setOnItemClickListener(gvClick);
				gv.setOnItemLongClickListener(lngClick);
				// Scrolls toward the end of the grid, where files follow folders.
				gv.smoothScrollToPosition(list_dirs.size());
				
				super.onPreExecute();
			};
		}.execute();
		Button add_new = (Button) v.findViewById(R.id.btn_add_file);
		add_new.setOnClickListener(this);
		add_new.setBackgroundResource(R.drawable.add_videofilexml);
		
		Button add_dir = (Button) v.findViewById(R.id.btn_add);
		add_dir.setOnClickListener(this);
		
		Button select = (Button) v.findViewById(R.id.btn_select_file);
		select.setOnClickListener(this);
		
		Button delete = (Button) v.findViewById(R.id.btn_delete_file);
		delete.setOnClickListener(this);  
		
		Button btn_info = (Button) v.findViewById(R.id.btn_info);
		btn_info.setOnClickListener(this);
			return v;
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	
	/**
	 * Static sort choice shared by all instances; when it matches no case, getDirList keeps the
	 * order listFiles returned.
	 */
	public static int sort_id = R.id.byAlphaAscending;
	/**
	 * Sorts the entries of dir_path by sort_id, then returns folders before files, each group
	 * keeping that order. Folders get false for both booleans, files true, and the name is the
	 * text after the last slash.
	 */
	private ArrayList<ImagesImageModel> getDirList(String dir_path)
	{
		ArrayList<ImagesImageModel> dir_list = new ArrayList<ImagesImageModel>();
		ArrayList<ImagesImageModel> images = new ArrayList<ImagesImageModel>();
		ArrayList<ImagesImageModel> finallist = new ArrayList<ImagesImageModel>();
		
		File imageDir = new File(dir_path);
		File[] imageList = imageDir.listFiles();

		switch (sort_id)
		{
		case R.id.byAlphaAscending:
			Arrays.sort(imageList,new Comparator<File>() {
				public int compare(File f1, File f2) {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
			break;

		case R.id.byAlphaDescending:
			Arrays.sort(imageList,new Comparator<File>() {
				public int compare(File f1, File f2) {
					return f2.getName().compareToIgnoreCase(f1.getName());
				}
			});
			break;

		// Sorts smallest first, counting the whole content of folders.
		case R.id.bySizeAscending:
			// Each comparison walks both trees with getFolderSize; a plain file counts its own
			// length.
			Arrays.sort(imageList,new Comparator<File>() {
				public int compare(File f1, File f2) {
					Long s1 = getFolderSize(f1);
					Long s2 = getFolderSize(f2);
					return Long.compare(s1, s2);
				}
			});
			break;

		// Sorts largest first.
		case R.id.bySizeDescending:
			Arrays.sort(imageList,new Comparator<File>() {
				public int compare(File f1, File f2) {
					Long s1 = getFolderSize(f2);
					Long s2 = getFolderSize(f1);
					return Long.compare(s1, s2);
				}
			});
			break;

		case R.id.byModifyAscending:
			Arrays.sort(imageList,new Comparator<File>() {
				public int compare(File f1, File f2) {
					return Long.compare(f1.lastModified(), f2.lastModified());
				}
			});
			break;

		case R.id.byModifyDescending:
			Arrays.sort(imageList,new Comparator<File>() {
				public int compare(File f1, File f2) {
					return Long.compare(f2.lastModified(), f1.lastModified());
				}
			});
			break;
		}

		// folders first, then files
		for (File file : imageList)
			if (file.isDirectory())
				dir_list
						.add(new ImagesImageModel(
								file.getAbsolutePath(),
								false,file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/")+1,file.getAbsolutePath().length()),false));
		// Second pass adds the files; "/v/Trip/a.mp4" gets the name "a.mp4".
		for (File file : imageList)
			if (!file.isDirectory())
				images.add(new ImagesImageModel(file.getAbsolutePath(),
						true,file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/")+1,file.getAbsolutePath().length()),true));
		
		finallist.addAll(dir_list);
		finallist.addAll(images);
		dir_list.clear();
		images.clear();
		return finallist;
	}
	
	/**
	 * Handles every button of this screen; the camera button is bound to it as well.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_add:
		{
			showAlert();				
		}
		break;
		case R.id.btn_select_file:
		{
			// Toggles selection marks. Leaving selection mode clears the marks so a later export
			// does not pick up old ones.
			if(!selecting)
			{
				adapter.setVisible(View.VISIBLE);
				adapter.notifyDataSetChanged();
				selecting=true;
			}
			else
			{
				adapter.setVisible(View.GONE);
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
				selecting=false;
			}
		}
		break;
		// In selection mode OK runs ExportVideo on the marked items; otherwise a different dialog
		// is shown whose OK only closes it.
		case R.id.btn_delete_file:
		{
			final Dialog d = new Dialog(DrawerHomeActivity.getCtx());
			View view = null;
			if(selecting)
				view = getActivity().getLayoutInflater().inflate(R.layout.confirm_dialog, null);
			else
				view = getActivity().getLayoutInflater().inflate(R.layout.new_no_file_activity_dialog, null);
			d.setContentView(view);
			Button ok = (Button) view.findViewById(R.id.btnOK);
			Button cancel = (Button) view.findViewById(R.id.btnCancel);
			ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(selecting)
					{
						d.dismiss();
						new ExportVideo(getActivity()).execute();
					}
					else
						d.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					d.dismiss();	
				}
			});
			d.show();
		}
		break;
		case R.id.btn_add_file:
		{
			// Opens a chooser for the ACTION_MULTI_VIDEO action with request code 123;
			// onActivityResult reads the picked paths from the "paths" extra.
			Intent intent = new Intent();
			intent.setAction("ACTION_MULTI_VIDEO");
			startActivityForResult(Intent.createChooser(intent, "Select Video"), 123);
		}
		break;
		case R.id.btn_info:
		{
			Intent ii = new Intent(getActivity(),VideoInformation.class);
			startActivity(ii);
		}
		break;
		case R.id.btn_camera_inside:
		{
			// The camera writes to a fixed tmp_video.mp4 under Android/data and the package name;
			// the folder and file are created first, and onActivityResult moves the file from that
			// same path.
			Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			File file = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+DrawerHomeActivity.getPack()+"/"+"tmp_video.mp4");
			stayOpenForCamera = true;
			File dir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+DrawerHomeActivity.getPack());
			if(!dir.exists())
				dir.mkdirs();
			if(!file.exists())
			{
				try{file.createNewFile();}catch(IOException e){e.printStackTrace();}
			}
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// 1 asks MediaStore for high quality.
			it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(it, REQ_VIDEO_CAPTURE);
		}
		break;
		
		
		}		
}

	/** Shows a video moved into the vault; the adapter's list changes on the UI thread only. */
	private void addRow(final ImagesImageModel model)
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				list_dirs.add(model);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Reloads TMP_DIRECTORY: lists it on the worker thread, then on the UI thread builds a new
	 * adapter over the new list_dirs object and binds both click listeners again.
	 */
	private class GetFiles extends AsyncTask<Void, Void, Void>
	{
		 ProgressDialog pd;
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			if(Looper.myLooper()==null)
	 		Looper.prepare();
			
			list_dirs = getDirList(TMP_DIRECTORY);
			f_list.clear();
			for(ImagesImageModel model : list_dirs)
				f_list.add(model);
			return null;
		}
		protected void onPostExecute(Void result) {
			gv = (GridView) v.findViewById(R.id.gridView1);
			adapter = new MyGridImageAdapter(getActivity(), list_dirs);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(gvClick);
			gv.setOnItemLongClickListener(lngClick);
			gv.smoothScrollToPosition(list_dirs.size());
			super.onPreExecute();
		};
	}
	
	/**
	 * Moves each marked item out of the vault. Folders have their files restored and are then
	 * deleted; files go back to the path stored for their name. Progress shows as a percentage in
	 * a dialog that cannot be cancelled.
	 */
	private class ExportVideo extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		Activity a;
		public ExportVideo(Activity a)
		{
			this.a = a;
		}
		protected void onPreExecute()
		{
			pd = new ProgressDialog(DrawerHomeActivity.getCtx());
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}
		int i;
		@Override
		protected Void doInBackground(Void... params) 
		{
			if(Looper.myLooper()==null)
    		 	Looper.prepare();
			i = 0;
			
			// Models marked in the adapter; the loop removes them from list_dirs and f_list as it
			// goes.
			ArrayList<ImagesImageModel> models = adapter.getSelectedModel();
			final int total = models.size();
			File to = null;
			for(final ImagesImageModel m : models)
			{
				i++;
				// The message is integer percent: with total 8 and i equal to 3, 300/8 shows
				// "37%".
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						pd.setMessage(""+(i*100)/total+"%");	
					}
				});
				
				File f = new File(m.path);
				// Folders go through restoreFilesIfExists, which restores their files.
				if(f.isDirectory())
				{
					restoreFilesIfExists(f);
					Log.d("main", "f delete?"+f.delete());
				}
				else
				{
				
					needBroadcast = true;
					File from = new File(m.path);
					// The database maps the hidden file name to the path it came from. A null
					// result means there is no place to put it back, and the file is deleted; a
					// failed move keeps it.
					String target = db.getRealPathFromFileName(m.fileName);
					if(target!=null)
					{
						to = new File(target);
						Log.d("main", "from: "+from.getAbsolutePath()+"\nTo: "+to.getAbsolutePath());
						try
						{
							FileUtils.moveFile(from, to);
							db.removePath(m.fileName);
						}
						catch(IOException e)
						{
							// The hidden file stays, so the video is not lost.
							Log.d("main", "Exception during Move: "+e);
						}
					
					}
					else
					{
						from.delete();
					}
				}
				// The grid list changes on the UI thread, while f_list is updated on this worker
				// thread.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						list_dirs.remove(m);
						adapter.notifyDataSetChanged();
					}
				});
				f_list.remove(m);
				// Asks the media scanner to pick up the restored file so galleries list it again.
				if(to!=null)
				{
					MediaScannerConnection.scanFile(getActivity(),new String[]{to.getAbsolutePath()},null, null);
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(to)));
				}
			}
			return null;
		}
		protected void onPostExecute(Void result) 
		{
			if(Looper.myLooper()==null)
	    		 	Looper.prepare();
			pd.dismiss();
			selecting=false;
			adapter.notifyDataSetChanged();
			 // Above API 18 a scan intent for the storage root is sent; older versions get
			 // ACTION_MEDIA_MOUNTED for a full rescan.
			 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
	            {
	            	getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(Environment.getExternalStorageDirectory())));	
	            }
	            else
	            {
	            	getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
	            	
	            }
			 // Reloads the folder so the grid matches the disk after the moves.
			 new GetFiles().execute();
			 super.onPostExecute(result);
		}
		
		
	}
	
	/**
	 * Walks the folder depth first: subfolders are emptied and then deleted, files are restored
	 * one by one. Any exception ends the walk and is logged.
	 */
	private void restoreFilesIfExists(File f)	
	{
		try
		{
			File fl = null;
			for(File ff : f.listFiles())
			{
				fl = ff;
				if(ff.isDirectory())
				{
					restoreFilesIfExists(ff);
					ff.delete();
				}
				else
				{
					restore(fl);	
				}
			}
			// areRestored is set by a successful restore() and reported once for the folder, then
			// reset so the next folder starts fresh.
			if(areRestored)
			{
				Toast.makeText(getActivity(), "Files which was inside folder has been restored", Toast.LENGTH_LONG).show();
				areRestored=false;
			}
		}catch(Exception e){Log.d("main", "Error Restoring: "+e);}
	}

	/**
	 * Looks up the stored path by the file name and moves the file there; on success it rescans
	 * that path and drops the database row. If the lookup returns null, new File throws
	 * NullPointerException, which the outer catch logs, and the file stays.
	 */
	private void restore(File fl) 
	{
		try
		{
			String name = fl.getName();
			File to = new File(db.getRealPathFromFileName(name));
			try 
			{
				FileUtils.moveFile(fl, to);
				// Set only after the move succeeds, so the toast in restoreFilesIfExists means at
				// least one file went back.
				areRestored=true;
				MediaScannerConnection.scanFile(getActivity(),new String[]{to.getAbsolutePath()},null, null);
				getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(to)));
				db.removePath(fl.getName());
				
			}
			catch (IOException e) 
			{
				Log.d("main", "Error Restoring: "+e);
			}
			
		}catch(Exception e){Log.d("main", "Error Restoring: "+e);}
	
	}
	
	/**
	 * Shows the image menu in a popup anchored at v; no item listener is set here.
	 */
	private void ShowMenuPopup(View v) 
	{
		PopupMenu pop = new PopupMenu(DrawerHomeActivity.getCtx(), v);
		pop.getMenuInflater().inflate(R.menu.image, pop.getMenu());
		pop.show();
	}
	
	/**
	 * Creates a folder in TMP_DIRECTORY. The rename button of the shared dialog layout is hidden
	 * so only create and cancel show.
	 */
	private void showAlert()
	{
		final Dialog di = new Dialog(DrawerHomeActivity.getCtx());
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View v = li.inflate(R.layout.custom_dialog,null);
		 ((AnyTextView) v.findViewById(R.id.textView1)).setText("Enter Folder Name");
		((Button) v.findViewById(R.id.button3)).setVisibility(View.GONE);
		final Button create = (Button) v.findViewById(R.id.button1);
		final Button cancel = (Button) v.findViewById(R.id.button2);
		final EditText name = (EditText) v.findViewById(R.id.editText1);
		 create.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				String folderName = name.getText().toString();
				String fq = name.getText().toString().trim();
				
				if(folderName.length()<1 || fq.equals(""))
				{
					Toast.makeText(DrawerHomeActivity.getCtx(),"Please Enter Folder name", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Capitalizes the first letter, "holiday" becomes "Holiday", before the
					// existence check, so the check uses the final name.
					if(folderName.length()>0)
						folderName = Character.toString(folderName.charAt(0)).toUpperCase()+folderName.substring(1);
					File f = new File(TMP_DIRECTORY+"/"+folderName);
					if(!f.exists())
					{
						f.mkdirs();
						String abs = f.getAbsolutePath();
						String fileName = abs.substring(abs.lastIndexOf("/")+1,abs.length());
						// Inserted at position 0 of both lists so the new folder shows first in
						// the grid and in filtered results.
						list_dirs.add(0, new ImagesImageModel(f.getAbsolutePath(), false,fileName,false));
						f_list.add(0, new ImagesImageModel(f.getAbsolutePath(), false,fileName,false));
						adapter.notifyDataSetChanged();
						di.dismiss();
						
					}
					else
					{
						Toast.makeText(getActivity(), "Error!! Directory already exists.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		 cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				di.dismiss();					
			}
		});
		di.setContentView(v);
		di.show();
	}


	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Request 123 returns paths from the picker; REQ_VIDEO_CAPTURE handles the camera's file.
		// Other results only reach the superclass.
		if(resultCode==getActivity().RESULT_OK)
		{
			if(requestCode==123)
			{
				if(data!=null)
				{
					new ImportVideo(getActivity(),data.getStringArrayListExtra("paths")).execute();
				}
			}
		}
		
		if(resultCode==getActivity().RESULT_OK)
		{
			if(requestCode==REQ_VIDEO_CAPTURE)
			{
				// Same temporary file the camera button gave to the camera.
				String tempPath = Environment.getExternalStorageDirectory()+"/Android/data/"+DrawerHomeActivity.getPack()+"/"+"tmp_video.mp4";
				final File from = new File(tempPath);
				// Named by the current time in milliseconds, as "Video-<millis>.mp4".
				final String videoName = "Video-"+System.currentTimeMillis()+".mp4";
				final File to = new File(TMP_DIRECTORY,videoName);
				final ArrayList<String> paths = new ArrayList<String>();
				paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)+"/"+videoName);
				new AsyncTask<Void, Void, Void>()
				{
					ProgressDialog pd;
					protected void onPreExecute() {
						pd = new ProgressDialog(getActivity());
						pd.setMessage("Please wait");
						pd.show();
						pd.setCancelable(false);
						
						super.onPreExecute();
					};
					
					@Override
					protected Void doInBackground(Void... params) {
						if(Looper.myLooper()==null)
							Looper.prepare();
						 try {
							FileUtils.moveFile(from,to);
							// The stored source path is the public Movies folder under the same
							// name, so export sends the video there.
							db.insertPath(to.getName(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)+"/"+videoName, tag,"1");
							// addRow updates the grid on the UI thread; f_list is updated here on
							// the worker.
							addRow(new ImagesImageModel(to.getAbsolutePath(), true,videoName,true));
							f_list.add(new ImagesImageModel(to.getAbsolutePath(), true,videoName,true));
						} catch (IOException e)
						{
							// This Toast runs on the worker thread, which is why the Looper is
							// prepared above.
							Toast.makeText(getActivity(), "Error Moving File.. ", Toast.LENGTH_LONG).show();
							pd.dismiss();
							e.printStackTrace();
						}
						return null;
					}
					
					protected void onPostExecute(Void result) {
						pd.dismiss();
						adapter.notifyDataSetChanged();
						super.onPostExecute(result);
					};
				}.execute();
				
			}
		}
		super.onActivityResult(requestCode,resultCode,data);
	}
	
	/**
	 * Moves each picked path into TMP_DIRECTORY under its own file name, stores the source path
	 * with the new name and adds a row. A failed move shows a toast and closes the dialog, and the
	 * loop goes on with the next path.
	 */
	private class ImportVideo extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		ArrayList<String> paths = new ArrayList<String>();
		Activity a;
		public ImportVideo(Activity a, ArrayList<String> paths)
		{
			this.a=a;
			this.paths = paths;
		}
		protected void onPreExecute() 
		{
			pd = new ProgressDialog(DrawerHomeActivity.getCtx());
			pd.show();
			pd.setCancelable(false);
			super.onPreExecute();
		}
		int i;
		@Override
		protected Void doInBackground(Void... params) 
		{
			if(Looper.myLooper()==null)
    		 	Looper.prepare();
			i = 0;
			final int total = paths.size();
			// Maximum set to the count of paths; the text shows the percentage instead.
			this.pd.setMax(total);
			for(String path : paths)
			{
				i++;
				getActivity().runOnUiThread(new Runnable() {
					public void run()
					{
						pd.setMessage(""+(i*100)/total+"%");
					}
				});
			
				// Text after the last slash; "/sdcard/DCIM/a.mp4" gives "a.mp4".
				String fileName = path.substring(path.lastIndexOf('/')+1,path.length());
			File from = new File(path);
			File to = new File(TMP_DIRECTORY+"/"+fileName);
			File hide = new File(DrawerHomeActivity.HIDE_PATH);
			// Creates the vault root if it is missing before the first move.
			if(!hide.exists())
				hide.mkdirs();
				try 
			{
					FileUtils.moveFile(from,to);
					db.insertPath(to.getName(), path, tag,"1");
					addRow(new ImagesImageModel(to.getAbsolutePath(), true,fileName,true));
					f_list.add(new ImagesImageModel(to.getAbsolutePath(), true,fileName,true));
					// Scans the old location so galleries drop the moved video.
					MediaScannerConnection.scanFile(getActivity(),new String[]{from.getAbsolutePath()},null, null);
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(from)));
			} catch (IOException e)
			{
				Toast.makeText(a, "Error Moving File.. ", Toast.LENGTH_LONG).show();
				pd.dismiss();
				e.printStackTrace();
			}
			}
			return null;
		}
		protected void onPostExecute(Void result) 
		{
			
			adapter.notifyDataSetChanged();
			pd.dismiss();
			
		     if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
		        {
		        	getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(Environment.getExternalStorageDirectory())));	
		        }
		        else
		        {
		        	getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
		        	
		        }
			 super.onPostExecute(result);
		}
		
	}

	 @Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Each change of the search text filters the grid again.
			filterAdapter(s);
		}

		/**
		 * Refills list_dirs from f_list: empty text restores all rows, other text keeps names
		 * containing it without regard to case, so "TRIP" matches "my trip.mp4".
		 */
		private void filterAdapter(CharSequence cs)
		{
			Log.d("main", "cs: "+cs);
			list_dirs.clear();
			if(cs.length()==0)
			{
				for(ImagesImageModel model : f_list)
					list_dirs.add(model);
			}
			else
			{
				for(ImagesImageModel model : f_list)
				{
					if(model.fileName.toLowerCase().contains(cs.toString().toLowerCase()))
					{
						list_dirs.add(model);
					}
				}
			}
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	
	/**
	 * Adds file lengths through all subfolders: a folder with files of 10 and 20 bytes and a
	 * subfolder holding 5 bytes gives 35.
	 */
	public static long getFolderSize(File f)
	{
		long size = 0;
		if (f.isDirectory()) 
		{
			for (File file : f.listFiles())
				size += getFolderSize(file);
		} 
		else
			size = f.length();
		return size;
	}
	/**
	 * Schedules a check 500 ms later on a Timer thread. If a call rings, or the app is not in
	 * front and the camera was not launched, the start, drawer and current activities finish.
	 * Separately, if the screen is off, the lock screen starts and the same activities finish.
	 */
	public void onPause() 
	{
		if(tmanager!=null)
		{
		TimerTask tt = new TimerTask()
		{
			public void run() 
			{
				if(tmanager.getCallState()==TelephonyManager.CALL_STATE_RINGING || (!Utils.isAppInFront() && !stayOpenForCamera))
				{
					try
					{
					StartActivity.act.finish();
					DrawerHomeActivity.main.finish();
					getActivity().finish();
					}catch(Exception e){e.printStackTrace();}
				}
					if(!manager.isScreenOn())
					{
						startActivity(new Intent(getActivity(),StartLockActivity.class));
						StartActivity.act.finish();
						DrawerHomeActivity.main.finish();
						getActivity().finish();
					}
			}
		};
		new Timer().schedule(tt, 500);
		}
		
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Cleared on return, so a later pause can close the app again.
		stayOpenForCamera = false;
		super.onResume();
		isNetworkAvailable();
	}
	@Override
	public void doBack() 
	{
		// With selection marks shown, back only leaves selection mode.
		if(selecting)
		{
			selecting=false;
			adapter.setVisible(View.GONE);
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
		else
		{
			// Last segment of the current folder; if it equals DrawerHomeActivity.showing,
			// ignoring case, this is the top folder.
			String last = TMP_DIRECTORY.substring(TMP_DIRECTORY.lastIndexOf("/")+1,TMP_DIRECTORY.length());
			Log.d("main", "Last: "+last);
		if (!last.toString().trim().equalsIgnoreCase(DrawerHomeActivity.showing))
		{
			// strip the last path segment to go up one folder
			while(!TMP_DIRECTORY.substring(TMP_DIRECTORY.length()-1).equals("/"))
			{
				TMP_DIRECTORY=TMP_DIRECTORY.substring(0,TMP_DIRECTORY.length()-1);
			}
				// The loop stops at the last slash and this drops it too: "/v/vault/Trip/Beach"
				// becomes "/v/vault/Trip".
				TMP_DIRECTORY=TMP_DIRECTORY.substring(0,TMP_DIRECTORY.length()-1);
				Log.d("main",TMP_DIRECTORY);
			new GetFiles().execute();
		}
		else
		{
			// At the top folder, back returns to HomeFragment and hides the add-folder button.
			DrawerHomeActivity.goBack();
			HomeFragment fragment = new HomeFragment();
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.frame, fragment);
			fragmentTransaction.commit();
			addFolder.setVisibility(View.GONE);
		
		}
		}
	}
	
}
