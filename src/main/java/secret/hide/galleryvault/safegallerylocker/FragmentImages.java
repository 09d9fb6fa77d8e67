package secret.hide.galleryvault.safegallerylocker;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/** Skeleton until the image issue lands. */
public class FragmentImages extends Fragment {
	public static int index;
	public static ArrayList<ImagesImageModel> list_dirs;
	public static MyGridImageAdapter adapter;
}
