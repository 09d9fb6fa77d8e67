/*
 * Renders photo albums as list rows with the album name in an asset font, its thumbnail and item
 * count, on striped backgrounds. Items come from the CommonAdapter base through getItem; getView
 * inflates a row when none is given and otherwise reuses the holder stored in its tag.
 */
package secret.hide.galleryvault.safegallerylocker.lockimages;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class GalleryAlbumAdapter extends CommonAdapter<GalleryPhotoAlbum> {

	private Context mContext;
	Typeface face;

	public GalleryAlbumAdapter(Context c) {
		mContext = c;
		// Loaded once per adapter and applied to every new row's name.
		face = Typeface.createFromAsset(c.getAssets(), "fonts/h.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = vi.inflate(R.layout.list_item_gallery_album, null);

			holder.cell = (LinearLayout) convertView.findViewById(R.id.ab_cell);
			holder.albumName = (AnyTextView) convertView.findViewById(R.id.list_gallery_album_tv_albumname);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.albumName.setTypeface(face);
			holder.albumCount = (AnyTextView) convertView.findViewById(R.id.list_gallery_album_tv_count);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions get one color and odd positions the other, giving alternating stripes.
		if (position % 2 == 0) {
			holder.cell.setBackgroundColor(Color.parseColor("#f6f6f6"));
		} else {
			holder.cell.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		GalleryPhotoAlbum galleryPhotoAlbum = getItem(position);
		holder.albumName.setText(galleryPhotoAlbum.bucketName);
		holder.iv.setImageBitmap(galleryPhotoAlbum.thumb);
		holder.albumCount.setText(String.valueOf(galleryPhotoAlbum.totalCount));

		// Set after binding so a reused view returns its holder from getTag.
		convertView.setTag(holder);
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout cell;
		private AnyTextView albumName;
		private AnyTextView albumCount;
		private ImageView iv;
	}
}
