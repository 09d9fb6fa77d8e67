package secret.hide.galleryvault.safegallerylocker.lockpattern.utils;

import android.content.Context;

/** Skeleton until the pattern issue lands. */
public class Settings {
	public static class Security {
		public static void setAutoSavePattern(Context context, boolean autoSave) {
		}
	}
}
