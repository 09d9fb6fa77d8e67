/*
 * Adapter for a grid of theme thumbnails. Each cell loads one drawable resource id through
 * Universal Image Loader and shows a check mark when its position matches the theme code saved in
 * MyPrefs. The constructor reads that code only once, so a later change to it is not shown until a
 * new adapter is built.
 */
package secret.hide.galleryvault.safegallerylocker.themes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import secret.hide.galleryvault.safegallerylocker.R;

@SuppressWarnings("ALL")
public class CustomGrid extends BaseAdapter{
	private Context mContext;
	private final int[] Imageid ;
	/**
	 * Static, so each new adapter replaces the instance held here.
	 */
	public static SharedPreferences sharedpreferences;
	/**
	 * The stored code is 1-based, and the default 1 marks the first cell.
	 */
	int theme_code;
	public static final String MyPREFERENCES = "MyPrefs" ;
	// The same options serve every cell, so they are built once.
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.trans)
			.cacheInMemory(true)
			.resetViewBeforeLoading(true)
			.cacheInMemory()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.delayBeforeLoading(10)
			.displayer(new SimpleBitmapDisplayer())
			.postProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap bmp) {
					// The filter flag is false and aspect ratio is not kept, so each thumbnail is
					// stretched to the Themes width and height read when the image is processed.
					return Bitmap.createScaledBitmap(bmp, Themes.Device_width, Themes.Device_height, false);

				}
			}).build();

	public CustomGrid(Context c,int[] Imageid ) {
		mContext = c;
		this.Imageid = Imageid;
		sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

		theme_code = sharedpreferences.getInt("code" ,1);
	}


	@Override
	public int getCount() {
		// One cell for each resource id, so an empty array gives an empty grid.
		return Imageid.length;
	}

	@Override
	public Object getItem(int position) {
		// Cells are identified only by position, so no item object or distinct id is given out.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled convertView is bound again below, so it shows this position's image and mark.
		if (convertView == null) {

			grid = new View(mContext);
			grid = inflater.inflate(R.layout.row_theme_applock, null);
		} else {
			grid = convertView;
		}
		ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
		ImageView img_correct = (ImageView)grid.findViewById(R.id.img_correct);
		ImageLoader im = ImageLoader.getInstance();

		im.displayImage("drawable://" + Imageid[position], imageView, options);

		// For example, a stored code of 3 marks position 2, the third cell. A code of 0, or one
		// greater than the count, marks no cell.
		if (theme_code - 1 == position) {
			img_correct.setVisibility(View.VISIBLE);
		} else {
			img_correct.setVisibility(View.GONE);
		}

		return grid;
	}
}
