package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.content.Context;

import java.util.ArrayList;

/** Skeleton until the app-lock issue lands. */
public class AppDBHelper {
	public AppDBHelper(Context context) {
	}

	public ArrayList<String> getApsHasStateTrue() {
		return new ArrayList<String>();
	}
}
