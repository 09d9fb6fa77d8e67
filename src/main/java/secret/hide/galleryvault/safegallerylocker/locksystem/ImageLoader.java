/*
 * Every instance shares one path-to-bitmap cache and a two-thread pool; each instance remembers
 * the path it last gave each image view. DisplayImage sets a cached bitmap at once. Otherwise it
 * clears the view, decodes on the pool, caches the result and posts it to the main thread.
 */
package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of vault files off the main thread into image views: a video frame while
 * isVideo is set, else the picture itself scaled down.
 */
public class ImageLoader {
	public static boolean isVideo;
	private static final int SIZE = 200;
	/**
	 * The cache has no size bound, and nothing here removes entries.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String path, final ImageView imageView) {
		views.put(imageView, path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		// isVideo is copied now, on the calling thread, so a later change does not alter a load
		// already queued.
		final boolean video = isVideo;
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = video
						? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)
						: decode(path);
				// A null bitmap, from a file that can't be read, is not cached and leaves the view
				// empty.
				if (bmp == null)
					return;
				cache.put(path, bmp);
				handler.post(new Runnable() {
					public void run() {
						// The view may have been recycled for another path meanwhile.
						if (path.equals(views.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// Example: a 1600x1200 picture stops at inSampleSize 4, because 1200 / 8 = 150 is below
		// 200, and decodes to about 400x300.
		while (o.outWidth / (o.inSampleSize * 2) >= SIZE && o.outHeight / (o.inSampleSize * 2) >= SIZE)
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}
}
