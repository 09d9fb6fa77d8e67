/*
 * Runs MyAppLockService against usage events fed through UsageStatsManager. lockMail stores a mail
 * app with state 1 and a news app with state 0 in AppDBHelper's table, plus the PIN "1234" and the
 * "ispass" flag. front() reports an app moving to the foreground, and the service reacts on its
 * own timer t. Its lock screens are caught by polling the application's recorded starts. Other
 * tests cover boot start, pattern mode and the theme chosen for the lock screen.
 */
package secret.hide.galleryvault.safegallerylocker.locksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import secret.hide.galleryvault.safegallerylocker.LockActivity;
import secret.hide.galleryvault.safegallerylocker.PinLockTest;
import secret.hide.galleryvault.safegallerylocker.R;
import secret.hide.galleryvault.safegallerylocker.lockpattern.LockPatternActivity;
import secret.hide.galleryvault.safegallerylocker.themes.Themes;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
	Application app;
	ServiceController<MyAppLockService> service;

	@Before
	public void lockMail() {
		app = RuntimeEnvironment.getApplication();
		ContentValues row = new ContentValues();
		row.put("package", "com.example.mail");
		row.put("state", 1);
		// Only the state-1 row counts as locked, as the size check at create time shows.
		new AppDBHelper(app).getWritableDatabase().insert(AppDBHelper.TABLE_NAME, null, row);
		row.put("package", "com.example.news");
		row.put("state", 0);
		// The ContentValues object is reused, and both keys are overwritten for the second row.
		new AppDBHelper(app).getWritableDatabase().insert(AppDBHelper.TABLE_NAME, null, row);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("password", "1234").commit();
		app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("ispass", 1).commit();
	}

	@After
	public void stop() {
		// Cancelling the service's timer t stops its thread from reaching into the next test.
		// service stays null in tests that never build it.
		if (service != null)
			service.get().t.cancel();
	}

	private void front(String pkg) {
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		// Each call adds an event stamped now, so the newest event decides which app is in front.
		shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	/** The next screen the service opens within two seconds, or null. */
	private Intent nextLockScreen() throws InterruptedException {
		// 40 polls of 50 ms give the service's timer up to two seconds to react.
		for (int i = 0; i < 40; i++) {
			Intent it = shadowOf(app).getNextStartedActivity();
			if (it != null)
				return it;
			Thread.sleep(50);
		}
		return null;
	}

	private void drain() throws InterruptedException {
		// Waits 300 ms for in-flight timer ticks to record their starts, then discards them so
		// later checks see only new screens.
		Thread.sleep(300);
		while (shadowOf(app).getNextStartedActivity() != null)
			;
	}

	@Test
	public void lockedAppIsAskedForOnceUntilTheLauncherIsInFrontAgain() throws Exception {
		service = Robolectric.buildService(MyAppLockService.class).create();
		assertEquals(1, MyAppLockService.locked_list.size());
		front("com.example.news");
		// The news app has state 0 and is never asked for.
		assertNull(nextLockScreen());
		front("com.example.mail");
		Intent lock = nextLockScreen();
		assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("com.example.mail", lock.getStringExtra("packName"));

		AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class, lock).setup().get();
		// Entering the stored PIN unlocks the app and finishes the lock screen.
		PinLockTest.type(screen, "1234");
		assertTrue(screen.isFinishing());
		drain();
		front("com.example.mail");
		// Once unlocked, the app can come to the front again without a new lock screen.
		assertNull(nextLockScreen());

		// The launcher coming to the front puts the mail app back into locked_list; the loop waits
		// up to two seconds for the timer to do so.
		front("com.android.launcher3");
		for (int i = 0; i < 40 && !MyAppLockService.locked_list.contains("com.example.mail"); i++)
			Thread.sleep(50);
		front("com.example.mail");
		assertEquals(AppLockActivity.class.getName(), nextLockScreen().getComponent().getClassName());
	}

	@Test
	public void patternLockOpensThePatternScreenForTheLockedApp() throws Exception {
		// The pattern flag is set before create so the service opens the pattern screen from its
		// first tick.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("patternLock", true).commit();
		service = Robolectric.buildService(MyAppLockService.class).create();
		front("com.example.mail");
		Intent lock = nextLockScreen();
		assertEquals(LockPatternActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
		// fromApplock tells the pattern screen it was opened for another app.
		assertTrue(lock.getBooleanExtra("fromApplock", false));
	}

	@Test
	public void bootStartsTheServiceOnlyWhenTheAppLockIsOn() {
		// With startApplock unset, boot starts no service.
		new ReceiverCall().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("startApplock", true).commit();
		new ReceiverCall().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MyAppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void themeChosenInThemesIsTheLockScreenBackground() {
		Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
		GridView grid = (GridView) themes.findViewById(R.id.gridView1);
		// Position 2 is the third theme, stored as code 3 (positions are 0-based, codes 1-based).
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(3, app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("code", 1));
		// a cell scrolled out and reused for the first theme loses the third's check mark
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.img_correct).getVisibility());
		// Passing cell 2 as convertView for position 0 imitates recycling while scrolling.
		View reused = grid.getAdapter().getView(0, grid.getChildAt(2), grid);
		assertEquals(View.GONE, reused.findViewById(R.id.img_correct).getVisibility());
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		ImageView bg = (ImageView) lock.findViewById(R.id.lock_background);
		// LockActivity reads code 3 and shows theme3 as its background.
		assertEquals(R.drawable.theme3, shadowOf(bg.getDrawable()).getCreatedFromResId());
	}
}
