package secret.hide.galleryvault.safegallerylocker.lockpattern.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Where the pattern lock keeps its settings: the default preferences.
 */
public class Settings {
	public static class Security {
		/**
		 * Both keys live in the app's default preferences, shared with anything else stored there.
		 */
		static final String AUTO_SAVE_PATTERN = "autoSavePattern", PATTERN = "pattern";

		/** Whether a pattern drawn in create mode is stored as the lock's pattern. */
		public static void setAutoSavePattern(Context context, boolean autoSave) {
			// commit writes before it returns, so a read right after sees the new value.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AUTO_SAVE_PATTERN, autoSave).commit();
		}

		public static boolean isAutoSavePattern(Context context) {
			// Off until set, so a fresh install does not store created patterns.
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AUTO_SAVE_PATTERN, false);
		}

		public static void setPattern(Context context, String pattern) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PATTERN, pattern).commit();
		}

		public static String getPattern(Context context) {
			// null while no pattern was ever stored.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(PATTERN, null);
		}
	}
}
