/*
 * Checks that StartLockActivity finishes itself at creation and chooses its next screen from the
 * "patternLock" default preference. With the flag unset it opens the PIN LockActivity. With the
 * flag set it opens LockPatternActivity in compare mode, carrying an intent to
 * ByQuestionAnswerActivity for a forgotten pattern.
 */
package secret.hide.galleryvault.safegallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import secret.hide.galleryvault.safegallerylocker.lockpattern.LockPatternActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;

@RunWith(RobolectricTestRunner.class)
public class StartLockActivityTest {

	/**
	 * Asserting isFinishing here makes every test also check that the launcher leaves no screen of
	 * its own behind.
	 */
	private Intent start() {
		StartLockActivity a = Robolectric.buildActivity(StartLockActivity.class).create().get();
		assertTrue(a.isFinishing());
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void opensPinScreenWithoutPattern() {
		assertEquals(LockActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void opensPatternScreenWhenPatternLockIsSet() {
		// commit() writes synchronously, so the flag is stored before the activity reads it in
		// onCreate. Robolectric resets preferences per test, so the other test sees no flag.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("patternLock", true).commit();
		Intent it = start();
		assertEquals(LockPatternActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, it.getAction());
		Intent forgot = it.getParcelableExtra(LockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN);
		assertNotNull(forgot);
		assertEquals(ByQuestionAnswerActivity.class.getName(), forgot.getComponent().getClassName());
	}
}
