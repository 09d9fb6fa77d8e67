package secret.hide.galleryvault.safegallerylocker.lockpattern;

import android.app.Activity;

/** Skeleton until the pattern issue lands. */
public class LockPatternActivity extends Activity {
	public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = LockPatternActivity.class.getName() + ".intent_activity_forgot_pattern";
}
