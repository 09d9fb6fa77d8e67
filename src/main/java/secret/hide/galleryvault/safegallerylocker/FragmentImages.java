package secret.hide.galleryvault.safegallerylocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import secret.hide.galleryvault.safegallerylocker.lockimages.MultiImageActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.ImageLoader;

/**
 * The image section of the vault: the video section's folders, import, rename and restore, over
 * pictures. A tapped picture opens in PagerActivity, which reads the statics index, list_dirs and
 * adapter inherited from FragmentVideo.
 */
public class FragmentImages extends FragmentVideo {

	/**
	 * The wrapped listener is whatever gvClick holds when this constructor runs.
	 */
	public FragmentImages() {
		// Folders still open as in the video section.
		final AdapterView.OnItemClickListener folders = gvClick;
		gvClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list_dirs.get(position).isFile) {
					// Set before the start, because PagerActivity reads it as the page to show.
					index = position;
					startActivity(new Intent(getActivity(), PagerActivity.class));
				} else {
					folders.onItemClick(parent, view, position, id);
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		((AnyTextView) v.findViewById(R.id.textView1)).setText("Image Lock");
		v.findViewById(R.id.btn_camera_inside).setVisibility(View.GONE);
		v.findViewById(R.id.btn_info).setVisibility(View.GONE);
		// Set after super.onCreateView, so these values win over any it set.
		ImageLoader.isVideo = false;
		HomeFragment.type = "image/*";
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_file) {
			// Only the picker differs; the picked paths go to the inherited onActivityResult.
			startActivityForResult(MultiImageActivity.chooser(), 123);
		} else {
			super.onClick(v);
		}
	}
}
