/*
 * Picks pictures at two levels in one grid. showAlbums shows the album adapter in one column, and
 * a tap runs showPictures, which queries that bucket into pictures and shows them three per row
 * with checkboxes that taps toggle. Going back to the albums clears pictures, so the done button
 * returns only checked pictures of the album on screen. Both queries share PROJECTION and
 * newest-first order.
 */
package secret.hide.galleryvault.safegallerylocker.lockimages;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.ImagesImageModel;
import secret.hide.galleryvault.safegallerylocker.MyGridImageAdapter;
import secret.hide.galleryvault.safegallerylocker.R;

/**
 * The image picker: the device's photo albums from the media store, then the pictures of the album
 * tapped, of which the checked ones go back to the caller as "paths".
 */
public class MultiImageActivity extends BaseActivity {
	/**
	 * Column order matters: the code reads index 0 as bucket id, 1 as bucket name, 2 as date taken
	 * and 3 as file path.
	 */
	static final String[] PROJECTION = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA };
	GridView grid;
	AnyTextView title;
	GalleryAlbumAdapter albums;
	ArrayList<ImagesImageModel> pictures = new ArrayList<ImagesImageModel>();

	/** The chooser that reaches this picker; it answers with the picked "paths". */
	public static Intent chooser() {
		return Intent.createChooser(new Intent("ACTION_MULTI_IMAGE"), "Select Images");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_video);
		// The image loader is set up before loadAlbums asks it for thumbnails.
		MyGridImageAdapter.initImageLoader(this);
		title = (AnyTextView) findViewById(R.id.textView1);
		grid = (GridView) findViewById(R.id.gridView1);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> paths = new ArrayList<String>();
				for (ImagesImageModel m : pictures)
					if (m.getchecked())
						paths.add(m.path);
				returnPaths(paths, "Image");
			}
		});
		albums = new GalleryAlbumAdapter(this);
		albums.set(loadAlbums());
		showAlbums();
	}

	private Cursor query(String selection, String[] args) {
		return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
	}

	/** One album per bucket, with its picture count and its first picture as thumbnail. */
	private ArrayList<GalleryPhotoAlbum> loadAlbums() {
		// The insertion-ordered map keeps buckets in order of their newest picture. Under
		// newest-first order, the first row seen for a bucket supplies its date and thumbnail.
		LinkedHashMap<Long, GalleryPhotoAlbum> buckets = new LinkedHashMap<Long, GalleryPhotoAlbum>();
		Cursor c = query(null, null);
		while (c != null && c.moveToNext()) {
			GalleryPhotoAlbum album = buckets.get(c.getLong(0));
			if (album == null) {
				// totalCount starts at 0 and every row adds one, including this first one; a
				// bucket with 3 pictures ends at 3.
				album = new GalleryPhotoAlbum(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), 0,
						imageLoader.loadImageSync("file://" + c.getString(3), new ImageSize(96, 96),
								ImageOption.GALLERY_OPTIONS.getDisplayImageOptions()));
				buckets.put(album.bucketId, album);
			}
			album.totalCount++;
		}
		if (c != null)
			c.close();
		return new ArrayList<GalleryPhotoAlbum>(buckets.values());
	}

	private void showAlbums() {
		// Checks made in an album are dropped on the way back to the album list.
		pictures.clear();
		title.setText("Albums");
		grid.setNumColumns(1);
		grid.setAdapter(albums);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPictures(albums.getItem(position));
			}
		});
	}

	private void showPictures(GalleryPhotoAlbum album) {
		// The bucket id is bound as a string selection argument.
		Cursor c = query(MediaStore.Images.Media.BUCKET_ID + " = ?", new String[] { String.valueOf(album.bucketId) });
		while (c.moveToNext()) {
			String path = c.getString(3);
			// The name is the text after the last '/', so ".../DCIM/a.jpg" gives "a.jpg".
			pictures.add(new ImagesImageModel(path, true, path.substring(path.lastIndexOf('/') + 1), false));
		}
		c.close();
		title.setText(album.bucketName);
		grid.setNumColumns(3);
		final MyGridImageAdapter adapter = new MyGridImageAdapter(this, pictures);
		// Checkboxes show at once, since this grid exists only for picking.
		adapter.setVisible(View.VISIBLE);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pictures.get(position).setChecked(!pictures.get(position).getchecked());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// From the pictures, Back goes up to the albums.
		if (grid.getAdapter() != albums)
			showAlbums();
		else
			super.onBackPressed();
	}
}
