/*
 * Tests the PIN lock flows: first setup, unlock, forgotten PIN, a new PIN from settings, the
 * per-app lock and the start menu. type taps LockActivity's digit keys, and follow asserts and
 * builds the next started activity. setUpPin writes a PIN, question and answer into default
 * preferences plus ispass = 1 in MyPrefs, which is the state the later tests start from; the
 * first-run test starts without it. The app lock test also sets the static
 * MyAppLockService.locked_list and pack before building AppLockActivity.
 */
package secret.hide.galleryvault.safegallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import secret.hide.galleryvault.safegallerylocker.dropdown.BetterSpinner;
import secret.hide.galleryvault.safegallerylocker.locksystem.AppLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.MyAppLockService;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.themes.Themes;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
	SharedPreferences prefs, myPrefs;

	@Before
	public void setUp() {
		Context c = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
		myPrefs = c.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * Each character must be a digit from 0 to 9 and indexes LockActivity.KEYS, so '7' taps
	 * KEYS[7]; any other character gives an index outside 0 to 9.
	 */
	public static void type(Activity a, String digits) {
		for (char d : digits.toCharArray())
			a.findViewById(LockActivity.KEYS[d - '0']).performClick();
	}

	/**
	 * Takes the next started intent, checks that it targets the expected class and builds that
	 * activity from it, so the new screen's getIntent carries the same extras. If nothing was
	 * started, getComponent is called on null and throws.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(expected, it).setup().get();
	}

	private void setUpPin(String pin) {
		prefs.edit().putString("password", pin).putString("question", "Pet?").putString("answer", "Rex").commit();
		myPrefs.edit().putInt("ispass", 1).commit();
	}

	/**
	 * Fills the question, answer and email fields and saves. It returns the same activity so that
	 * follow can read what the save started.
	 */
	static Activity answerQuestion(QuestionActivity q) {
		((BetterSpinner) q.findViewById(R.id.spinner1)).setText("What is your favourite food?");
		((EditText) q.findViewById(R.id.answer)).setText("Rice");
		((EditText) q.findViewById(R.id.email)).setText("me@example.com");
		q.findViewById(R.id.tvSave).performClick();
		return q;
	}

	@Test
	public void firstRunSetsPinTwiceThenQuestionThenStartMenu() {
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		// On first run the PIN is asked twice. A mismatch toasts and starts nothing, so a fresh
		// pair has to be typed.
		type(lock, "1234");
		type(lock, "5678");
		assertEquals("PIN did not match, enter it again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lock).getNextStartedActivity());
		type(lock, "2468");
		type(lock, "2468");
		assertTrue(lock.isFinishing());
		// The new PIN reaches QuestionActivity in the pass extra. After the question is saved,
		// preferences hold the password, the answer and ispass = 1.
		QuestionActivity q = follow(lock, QuestionActivity.class);
		assertEquals("2468", q.getIntent().getStringExtra("pass"));
		follow(answerQuestion(q), StartActivity.class);
		assertEquals("2468", prefs.getString("password", null));
		assertEquals("Rice", prefs.getString("answer", null));
		assertEquals(1, myPrefs.getInt("ispass", 0));
	}

	@Test
	public void rightPinOpensStartMenuAndWrongPinIsRefused() {
		setUpPin("1234");
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		// A wrong PIN keeps the screen open and starts nothing; the right one finishes it and
		// opens StartActivity.
		type(lock, "9999");
		assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		assertNull(shadowOf(lock).getNextStartedActivity());
		type(lock, "1234");
		assertTrue(lock.isFinishing());
		follow(lock, StartActivity.class);
	}

	@Test
	public void forgotAnswersTheQuestionAndSetsANewPin() {
		setUpPin("1234");
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		lock.findViewById(R.id.key_forgot).performClick();
		ByQuestionAnswerActivity by = follow(lock, ByQuestionAnswerActivity.class);
		((EditText) by.findViewById(R.id.answer)).setText("rex");
		by.findViewById(R.id.rev_finish).performClick();
		LockActivity reset = follow(by, LockActivity.class);
		type(reset, "4321");
		type(reset, "4321");
		assertEquals("4321", prefs.getString("password", null));
		follow(reset, StartActivity.class);
	}

	@Test
	public void newPinFromSettingsAnswersOkAfterTheQuestion() {
		setUpPin("1234");
		// With fromSet, entering the PIN twice starts QuestionActivity for result and passes
		// fromSet on. When its OK result comes back, the lock screen itself returns OK, finishes
		// and has saved 5555.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("fromSet", true);
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, it).setup().get();
		type(lock, "5555");
		type(lock, "5555");
		Intent qi = shadowOf(lock).getNextStartedActivityForResult().intent;
		assertTrue(qi.getBooleanExtra("fromSet", false));
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, qi).setup().get();
		answerQuestion(q);
		assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
		shadowOf(lock).receiveResult(qi, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		assertTrue(lock.isFinishing());
		assertEquals("5555", prefs.getString("password", null));
	}

	@Test
	public void appLockLetsTheLockedAppThroughWithTheRightPin() {
		setUpPin("1234");
		// The right PIN on the app lock screen removes the packName package from the static
		// locked_list and finishes without starting another screen.
		MyAppLockService.locked_list = new ArrayList<String>(Arrays.asList("com.example.mail", "com.example.chat"));
		MyAppLockService.pack = "com.example.mail";
		Intent it = new Intent(RuntimeEnvironment.getApplication(), AppLockActivity.class).putExtra("packName", "com.example.mail");
		AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, it).setup().get();
		type(lock, "1234");
		assertTrue(lock.isFinishing());
		assertEquals(Arrays.asList("com.example.chat"), MyAppLockService.locked_list);
		assertNull(shadowOf(lock).getNextStartedActivity());
	}

	@Test
	public void startMenuOpensVaultSettingsAndThemes() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Creating StartActivity stores itself in the static act. Each of its three buttons starts
		// its own screen, checked in turn by follow.
		assertEquals(start, StartActivity.act);
		start.findViewById(R.id.btn_vault).performClick();
		follow(start, DrawerHomeActivity.class);
		start.findViewById(R.id.btn_settings).performClick();
		follow(start, SettingActivity.class);
		start.findViewById(R.id.btn_themes).performClick();
		follow(start, Themes.class);
	}
}
