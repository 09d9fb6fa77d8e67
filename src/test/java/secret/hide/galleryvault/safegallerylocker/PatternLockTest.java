/*
 * Exercises pattern and PIN choice in settings, the launcher unlock path, uninstall protection and
 * the other settings controls through Robolectric, using the app's default SharedPreferences as
 * shared state. draw turns a string of dot numbers into one touch stroke on the pattern view. open
 * builds a LockPatternActivity from a started intent, so each test follows intents from screen to
 * screen and feeds results back with receiveResult. The stored pattern is read and written through
 * Settings.Security, while the patternLock, password, question, answer and sound_chap keys are
 * checked directly in preferences.
 */
package secret.hide.galleryvault.safegallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import secret.hide.galleryvault.safegallerylocker.lockpattern.LockPatternActivity;
import secret.hide.galleryvault.safegallerylocker.lockpattern.utils.Settings;
import secret.hide.galleryvault.safegallerylocker.settingmneu.AdminReceiver;
import secret.hide.galleryvault.safegallerylocker.settingmneu.UninstallProtection;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
	Context c;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
	}

	/** Draws the dots given by number (0 top left .. 8 bottom right) with one finger stroke. */
	static void draw(Activity a, String dots) {
		// The view must already be laid out: with zero width and height, every dot maps to 0,0.
		View v = a.findViewById(R.id.pattern_view);
		// All events share one timestamp. The first is ACTION_DOWN, the rest are ACTION_MOVE, and
		// an ACTION_UP at the last dot ends the stroke, so a one-character string gives a down and
		// an up at the same point.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length(); i++) {
			int cell = dots.charAt(i) - '0';
			// Dot n lies in column n % 3 and row n / 3 of a 3 by 3 grid, and the touch goes to the
			// centre of that cell. For example, dot 5 on a 300 by 300 view gives x = (2 + 0.5) *
			// 100 = 250 and y = (1 + 0.5) * 100 = 150.
			float x = (cell % 3 + 0.5f) * v.getWidth() / 3, y = (cell / 3 + 0.5f) * v.getHeight() / 3;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == dots.length() - 1)
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	static LockPatternActivity open(Intent it) {
		return Robolectric.buildActivity(LockPatternActivity.class, it).setup().get();
	}

	@Test
	public void patternChosenInSettingsThenChangedAfterComparing() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(settings);
		((RadioButton) settings.findViewById(R.id.radio_pattern)).setChecked(true);
		ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.getAction());
		LockPatternActivity lp = open(create.intent);
		// Creation needs the same stroke twice. 0124 followed by 0125 is refused with a toast; two
		// strokes of 01258 end with RESULT_OK and that pattern stored.
		draw(lp, "0124");
		draw(lp, "0125");
		assertEquals("Patterns did not match, draw it again", ShadowToast.getTextOfLatestToast());
		draw(lp, "01258");
		draw(lp, "01258");
		assertEquals(Activity.RESULT_OK, shadowOf(lp).getResultCode());
		assertEquals("01258", Settings.Security.getPattern(c));
		// After the OK result reaches settings, patternLock is true and the change button is
		// visible.
		shadow.receiveResult(create.intent, Activity.RESULT_OK, null);
		assertTrue(prefs.getBoolean("patternLock", false));
		Button change = (Button) settings.findViewById(R.id.btnChangePattern);
		assertEquals(View.VISIBLE, change.getVisibility());

		// Changing first compares against the stored pattern. A wrong stroke toasts and keeps the
		// screen open; the right one returns OK, after which settings starts a new create request.
		change.performClick();
		ShadowActivity.IntentForResult compare = shadow.getNextStartedActivityForResult();
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.intent.getAction());
		LockPatternActivity cmp = open(compare.intent);
		draw(cmp, "0125");
		assertEquals("Wrong pattern, try again", ShadowToast.getTextOfLatestToast());
		assertFalse(cmp.isFinishing());
		draw(cmp, "01258");
		assertEquals(Activity.RESULT_OK, shadowOf(cmp).getResultCode());
		shadow.receiveResult(compare.intent, Activity.RESULT_OK, null);
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, shadow.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void backToPinClearsPatternLock() {
		// Choosing the PIN radio starts the PIN screen for result with fromSet, and on OK
		// patternLock is cleared. Reading it with a default of true means the key must be present
		// and false.
		prefs.edit().putBoolean("patternLock", true).commit();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((RadioButton) settings.findViewById(R.id.radio_pincode)).setChecked(true);
		ShadowActivity.IntentForResult pin = shadowOf(settings).getNextStartedActivityForResult();
		assertTrue(pin.intent.getBooleanExtra("fromSet", false));
		shadowOf(settings).receiveResult(pin.intent, Activity.RESULT_OK, null);
		assertFalse(prefs.getBoolean("patternLock", true));
	}

	@Test
	public void launcherRouteUnlocksWithThePatternAndForgotAsksTheQuestion() {
		prefs.edit().putBoolean("patternLock", true).commit();
		// With patternLock on, the launcher activity needs only create() to start the pattern
		// screen. The stored 3456 unlocks it, so it finishes and starts StartActivity.
		Settings.Security.setPattern(c, "3456");
		StartLockActivity launcher = Robolectric.buildActivity(StartLockActivity.class).create().get();
		Intent it = shadowOf(launcher).getNextStartedActivity();
		LockPatternActivity lp = open(it);
		draw(lp, "3456");
		assertTrue(lp.isFinishing());
		assertEquals(StartActivity.class.getName(), shadowOf(lp).getNextStartedActivity().getComponent().getClassName());

		// The same intent builds a second pattern screen, whose forgot button leads to the
		// question screen with fromPattern set.
		LockPatternActivity again = open(it);
		again.findViewById(R.id.btn_forgot).performClick();
		Intent forgot = shadowOf(again).getNextStartedActivity();
		assertEquals(ByQuestionAnswerActivity.class.getName(), forgot.getComponent().getClassName());
		assertTrue(forgot.getBooleanExtra("fromPattern", false));
	}

	@Test
	public void uninstallProtectionTurnsOnAndOff() {
		// The button text follows whether AdminReceiver is an active device admin. Turning on
		// requests ACTION_ADD_DEVICE_ADMIN for it, the shadow DevicePolicyManager is marked active
		// by hand before the OK result, and turning off removes the admin again.
		UninstallProtection up = Robolectric.buildActivity(UninstallProtection.class).setup().get();
		Button toggle = (Button) up.findViewById(R.id.btn_toggle);
		assertEquals("Turn on", toggle.getText().toString());
		toggle.performClick();
		ShadowActivity.IntentForResult req = shadowOf(up).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, req.intent.getAction());
		ComponentName admin = req.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(AdminReceiver.class.getName(), admin.getClassName());
		DevicePolicyManager dpm = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(up).receiveResult(req.intent, Activity.RESULT_OK, null);
		assertEquals("Turn off", toggle.getText().toString());
		toggle.performClick();
		assertFalse(dpm.isAdminActive(admin));
		assertEquals("Turn on", toggle.getText().toString());
	}

	@Test
	public void settingsShowTheQuestionSwitchSoundRateAndChangeThePin() {
		// The stored question and answer appear in settings, and the toggle stores sound_chap as
		// false. Rate us starts a market details URI for this package, and the PIN change screen
		// refuses a wrong old PIN before saving the new one and finishing.
		prefs.edit().putString("question", "Pet?").putString("answer", "Rex").putString("password", "1234").commit();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("Pet?", ((AnyTextView) settings.findViewById(R.id.txt_q)).getText().toString());
		assertEquals("Rex", ((AnyTextView) settings.findViewById(R.id.txt_an)).getText().toString());
		settings.findViewById(R.id.toggleButton1).performClick();
		assertFalse(prefs.getBoolean("sound_chap", true));
		settings.findViewById(R.id.card_rateus).performClick();
		assertEquals("market://details?id=" + c.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.btnChangePincode).performClick();
		Intent reset = shadowOf(settings).getNextStartedActivity();
		ResetPasswordActivity rp = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
		((EditText) rp.findViewById(R.id.oldPass)).setText("0000");
		((EditText) rp.findViewById(R.id.newPass)).setText("9876");
		((EditText) rp.findViewById(R.id.rptPass)).setText("9876");
		rp.findViewById(R.id.reset).performClick();
		assertEquals("Wrong old Password", ShadowToast.getTextOfLatestToast());
		((EditText) rp.findViewById(R.id.oldPass)).setText("1234");
		rp.findViewById(R.id.reset).performClick();
		assertEquals("9876", prefs.getString("password", null));
		assertTrue(rp.isFinishing());
	}
}
