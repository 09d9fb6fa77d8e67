/*
 * Pages full-screen through the image entries of FragmentImages.list_dirs, skipping folders,
 * starting at the entry tapped there. Each page decodes its file scaled down to the screen, and
 * retries at a fixed coarse scale if memory runs out. Move hands the shown image to MoveActivity
 * and drops it from the gallery list when that returns OK. Restore moves the file back to the path
 * stored in DbHelper, rescans media, refreshes the gallery adapter, then rebuilds the pager on the
 * same page or closes when it was the last one.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import secret.hide.galleryvault.safegallerylocker.locksystem.ScaleImageView;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class PagerActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	ViewPager viewPager;
	MyPagerAdapter adapter;

	/**
	 * w and h are the screen size in pixels, used as decode targets; i counts the folder entries
	 * skipped in onCreate.
	 */
	int w,h,i;
	
	ImageView back;
	AnyTextView textView1;
	
	AdView adView;
	
	ArrayList<ImagesImageModel> list;
	/**
	 * Read once when the activity object is created; restore overwrites it before running onCreate
	 * again.
	 */
	int index = FragmentImages.index;
	ImagesImageModel im;

	PowerManager manager;
	TelephonyManager tmanager;

	ArrayList<ImagesImageModel> newList = new ArrayList<ImagesImageModel>();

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

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_pager);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(R.color.primary_color));
		}

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textView1 = (AnyTextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		adView = (AdView)findViewById(R.id.adView);
	    // The ad request is marked for child-directed treatment.
	    adView.loadAd(new AdRequest.Builder()
	            .tagForChildDirectedTreatment(true)
	            .build());
	    
		Button restore = (Button) findViewById(R.id.btn_restore);
		restore.setOnClickListener(this);

		Button move = (Button) findViewById(R.id.btn_move);
		move.setOnClickListener(this);

		DisplayMetrics outMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    w = outMetrics.widthPixels;
	    h = outMetrics.heightPixels;

		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		list = FragmentImages.list_dirs;

		i = 0;
		newList.clear();
		// Only file entries become pages; folder entries are counted in i.
		for(ImagesImageModel im : list){
			if(im.isFile){
				newList.add(im);
			}
			else{
				i++;
			}
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
		adapter = new MyPagerAdapter(this);
		viewPager.setAdapter(adapter);

		// Turns the index among all entries into a page among images. For example, 3 folders and
		// tapped index 5 give page 2.
		index = index - i;
		viewPager.setCurrentItem(index);

		Log.d("asd",index + "  ind");
	}

	@Override
	public void onResume() {
		super.onResume();
		isNetworkAvailable();
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int arg0) {}

	/**
	 * Pixels taken off the screen height when sizing decodes. The first out-of-memory error raises
	 * it to 500 for every later page.
	 */
	public int minusValue = 100;

	private class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter(Context context) {}

		@Override
		public int getCount() {
			return newList.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {

			// A new view is built for each page. destroyItem removes that same view, since
			// isViewFromObject uses the view itself as the page key.
			ScaleImageView iv = new ScaleImageView(getApplicationContext());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);		

			BitmapFactory.Options opts = new BitmapFactory.Options();

			// This first pass only reads the image's width and height into opts and returns no
			// bitmap.
			opts.inJustDecodeBounds = true;
			Log.d("main", "Selected Image Path: " + newList.get(position).path);
			Bitmap bm = BitmapFactory.decodeFile(newList.get(position).path, opts);
			Log.d("main", "w: "+ w + "    h: " + h);
			opts.inSampleSize = calculateInSampleSize(opts, w, h-minusValue);
			opts.inJustDecodeBounds = false;
			try {
				bm = BitmapFactory.decodeFile(newList.get(position).path, opts);
			} catch (OutOfMemoryError e) {
				minusValue = 500;
				opts.inSampleSize = 10;
				try {
					bm = BitmapFactory.decodeFile(newList.get(position).path, opts);
				} catch (OutOfMemoryError e2) {
					Toast.makeText(getApplicationContext(), "Memory error", Toast.LENGTH_LONG).show();
				}
			}	
			iv.setImageBitmap(bm);			
			((ViewPager) view).addView(iv);

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no pager state across recreation.
			return null;
		}
	}

	/**
	 * Doubles inSampleSize while both halved dimensions still exceed the target, so the result is
	 * a power of two. A 3000×4000 image against 1080×1820 has halves 1500 and 2000; both exceed at
	 * 1, so it becomes 2, and 750 then fails, so 2 is returned and about 1500×2000 is decoded. An
	 * image within the target in either dimension keeps 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_move:
			// The shown image is kept in im so onActivityResult can remove it from the gallery
			// list after the move.
			im = newList.get(viewPager.getCurrentItem());
			Intent it = new Intent(PagerActivity.this,MoveActivity.class);
			it.putExtra("oldPath", im.path);
			it.putExtra("fileName", im.fileName);
			startActivityForResult(it, 143);
			break;

		case R.id.btn_restore:
			final Dialog d = new Dialog(PagerActivity.this);
			View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);  
			d.setContentView(view);

			Button ok = (Button) view.findViewById(R.id.btnOK);
			Button cancel = (Button) view.findViewById(R.id.btnCancel);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
					int pos = viewPager.getCurrentItem();
					ImagesImageModel m = newList.get(pos);
					DbHelper db = new DbHelper(getApplicationContext());
					File from = new File(m.path);
					// Target is the original location recorded for this file name in the database;
					// a picture with none stays in the vault.
					String target = db.getRealPathFromFileName(m.fileName);
					if (target == null)
						return;
					File to = new File(target);
					try {
						newList.remove(m);
						list.remove(m);
						FragmentImages.list_dirs.remove(m);
						FileUtils.moveFile(from, to);						
						db.removePath(m.fileName);
						// The restored file is scanned so media apps list it again. On API 19 and
						// later a scan request for the storage root follows; older versions get a
						// media-mounted broadcast for that root instead.
						MediaScannerConnection.scanFile(getApplicationContext(), new String[] { to.getAbsolutePath() }, null, null);
						
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.fromFile(Environment.getExternalStorageDirectory())));
						} else {
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ Environment.getExternalStorageDirectory())));
						}
						FragmentImages.adapter.notifyDataSetChanged();
						// If the restored image was on the last page, nothing remains at that
						// position, so the viewer closes.
						if(pos>=newList.size()){
							finish();
						}else{
							// The shown page is turned into a folder list index because onCreate
							// subtracts the folder count again.
							index=pos+i;
							// Rebuilds the pager on the same page, which now shows the next
							// image.
							onCreate(null);
						}
					} catch (IOException e) {
						Log.d("main", "Exception during Move: " + e);
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {						
					d.dismiss();
				}
			});

			d.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 143 is the move's request code; a successful move removes the image from the gallery
		// list and closes the viewer.
		if(resultCode==Activity.RESULT_OK  && requestCode==143){
			FragmentImages.list_dirs.remove(im);
			FragmentImages.adapter.notifyDataSetChanged();
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
