/*
 * Routes each launch to the lock screen the user chose. It reads the patternLock flag from the
 * default shared preferences, starts either the pattern comparison screen or the other lock
 * screen, and then finishes itself.
 */
package secret.hide.galleryvault.safegallerylocker.startmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import secret.hide.galleryvault.safegallerylocker.ByQuestionAnswerActivity;
import secret.hide.galleryvault.safegallerylocker.LockActivity;
import secret.hide.galleryvault.safegallerylocker.lockpattern.LockPatternActivity;

public class StartLockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("", "Runing ");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to false when it was never stored, so the non-pattern lock screen is
		// used until pattern lock is turned on.
		boolean isPatternLock = prefs.getBoolean("patternLock", false);

		if (isPatternLock) {

			Intent it = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
			// The nested intent is passed to the pattern screen as its forgot-pattern extra and
			// points at the question-and-answer activity.
			it.putExtra(LockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN, new Intent(this, ByQuestionAnswerActivity.class));
			this.startActivity(it);
		} else {

			Intent it = new Intent(getApplicationContext(), LockActivity.class);
			startActivity(it);
		}

		// Finishing right after starting the lock screen takes this activity off the back stack,
		// so Back from the lock screen does not come back here.
		finish();
	}
}
