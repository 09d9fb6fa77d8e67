/*
 * Backs a three-column grid of images and folders. File items show a thumbnail loaded by Universal
 * Image Loader from their path, and folder items show a folder drawable with their name. Each
 * row's ToggleButton writes its checked state into the model at the position stored in its tag,
 * and getView sets that tag before restoring the toggle from the model. setVisible, clearSelection
 * and getSelectedModel control and read that selection. The constructor sets up the shared
 * ImageLoader singleton and the display options that every file thumbnail uses.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyGridImageAdapter extends BaseAdapter {

	List<ImagesImageModel> items;
	LayoutInflater inflater;
	Context context;
	Typeface face;
	ImageLoader iloader;
	RelativeLayout.LayoutParams params;

	ImageView imageView;
	RelativeLayout rl;

	ToggleButton tb;
	int width = 0, height = 0;
	DisplayImageOptions options;

	/**
	 * 8 is the value of View.GONE, so selection toggles start hidden.
	 */
	int visibility = 8;

	public MyGridImageAdapter(Context context, List<ImagesImageModel> items) {
		super();
		this.items = items;
		Log.d("itemname", items + ".");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		face = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/h.ttf");
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// Cell side is one third of the screen width minus 2 px: a 1080 px screen gives 360 - 2 =
		// 358 px.
		width = dm.widthPixels / 3 - 2;
		params = new RelativeLayout.LayoutParams(width, width);
		params.setMargins(0, 0, 0, 0);

		initImageLoader(this.context);
		// File thumbnails are cached in memory and on disk, rotated by their EXIF data and decoded
		// with a power-of-two downsampling factor.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0) //
				.showImageForEmptyUri(0) //
				.showImageOnFail(0) //
				.cacheInMemory(true) //
				.cacheOnDisk(true) //
				.considerExifParams(true) //
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //
				.build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.raw_item_image, null);
		}

		/* for custom font */
		AnyTextView text = (AnyTextView) convertView.findViewById(R.id.textView1);
		text.setTypeface(face);

		tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
		tb.setVisibility(visibility);
		// A new listener replaces the previous one on each bind. Because it reads the position
		// from the tag when it fires, a recycled toggle updates the item it currently shows.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int mIndex = (Integer) buttonView.getTag();
				items.get(mIndex).setChecked(isChecked);
			}
		});

		try {
			String name = items.get(position).fileName;
			// Names longer than 8 characters keep their first 9 plus "..". A 9-character name such
			// as "abcdefghi" therefore becomes "abcdefghi.." without losing any letters.
			if (name.length() > 8) {
				name = name.substring(0, 9) + "..";
			}
			text.setText(name);

			imageView = (ImageView) convertView.findViewById(R.id.imageButton1);

			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			rl = (RelativeLayout) convertView.findViewById(R.id.llp);
			if (items.get(position).isFile) {
				text.setVisibility(View.GONE);
				if (items.get(position).NeedBorder) {
					rl.setBackgroundResource(R.drawable.border_normal);
					ImageLoader.getInstance().displayImage(
							"file://" + items.get(position).path, imageView,
							options);
				} else {
					rl.setBackgroundDrawable(null);
					ImageLoader.getInstance().displayImage(
							"file://" + items.get(position).path, imageView,
							options);
				}
			} else {
				text.setVisibility(View.VISIBLE);
				rl.setBackgroundDrawable(null);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.folder,
						imageView);
			}
			// The tag must be set before setChecked. setChecked can fire the listener above, which
			// uses the tag to pick the model it writes to.
			tb.setTag(position);
			tb.setChecked(items.get(position).isChecked);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Takes effect only on rows bound after the call, so the grid must be redrawn.
	 */
	public void setVisible(int visibility) {
		this.visibility = visibility;
	}

	/**
	 * Does not notify the grid, so the caller must refresh it for the toggles to clear.
	 */
	public void clearSelection() {
		for (ImagesImageModel nm : items) {
			nm.isChecked = false;
		}
	}

	/**
	 * Returns the checked items in list order, or an empty list when none are checked.
	 */
	ArrayList<ImagesImageModel> getSelectedModel() {
		ArrayList<ImagesImageModel> model = new ArrayList<ImagesImageModel>();
		for (ImagesImageModel im : items) {
			if (im.getchecked()) {
				model.add(im);
			}
		}
		return model;
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, still exceed the
	 * request. For a 4000x3000 image and a 500x500 request, the halves are 2000 and 1500. The loop
	 * goes 1→2 (1500>500), 2→4 (750>500) and stops at 4 because 1500/4 = 375 is not above 500.
	 * Decoding at 4 gives 1000x750, still at least the requested size.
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
	 * Configures the process-wide ImageLoader with a thread priority below normal, one cached size
	 * per image in memory and MD5-named disk files within a 50 MB limit. Queued tasks run
	 * last-in-first-out, so the most recently requested cells load first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
}
