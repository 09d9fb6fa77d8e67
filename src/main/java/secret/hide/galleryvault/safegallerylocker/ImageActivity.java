/*
 * Runs the picture screen of the slide-menu UI on top of VideoActivity's folders, import and
 * restore. It retitles the screen, hides the in-camera button, and sets ImageLoader.isVideo and
 * HomeFragment.type for pictures. A picture tap hands its position, the list and the adapter to
 * FragmentImages' statics, which PagerActivity reads; folder taps go to the superclass.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import secret.hide.galleryvault.safegallerylocker.lockimages.MultiImageActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.ImageLoader;

/**
 * The images in the old slide-menu screens: VideoActivity's folders, import and restore over
 * pictures; a tapped picture opens in PagerActivity.
 */
public class ImageActivity extends VideoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AnyTextView) findViewById(R.id.textView1)).setText("Images");
		findViewById(R.id.btn_camera_inside).setVisibility(View.GONE);
		ImageLoader.isVideo = false;
		HomeFragment.type = "image/*";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (list_dirs.get(position).isFile) {
			// PagerActivity pages through the image section's list.
			FragmentImages.index = position;
			// PagerActivity reads these statics, so they must be set before it starts.
			FragmentImages.list_dirs = list_dirs;
			FragmentImages.adapter = adapter;
			startActivity(new Intent(getApplicationContext(), PagerActivity.class));
		} else {
			super.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_file) {
			// The same request code as the inherited import, with the image picker in place of the
			// video one.
			startActivityForResult(MultiImageActivity.chooser(), 123);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onSlideMenuItemClick(int itemId) {
		// Every "Imgs" in the path becomes the chosen section's name; a path with no "Imgs" stays
		// unchanged.
		DrawerHomeActivity.HIDE_PATH = DrawerHomeActivity.HIDE_PATH.replace("Imgs", extras[itemId]);
		DrawerHomeActivity.showing = extras[itemId];
		// The section folder is created before its screen opens.
		new File(DrawerHomeActivity.HIDE_PATH).mkdirs();
		Intent it = new Intent(getApplicationContext(), cls[itemId]);
		// This screen finishes and the next starts with no animation, so the switch looks like it
		// happens in place.
		finish();
		startActivity(it);
		overridePendingTransition(0, 0);
	}
}
