package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import secret.hide.galleryvault.safegallerylocker.LockActivity;

/**
 * The PIN keypad in front of a locked app (MyAppLockService starts it with "packName"): the right
 * PIN lets the app through, Back goes to the home screen, "forgot" recovers through the question.
 */
public class AppLockActivity extends LockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the superclass onCreate runs, so the intent already carries it there.
		getIntent().putExtra("fromApplock", true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Back never returns to the locked app.
		goHome(this);
	}

	/** Lets the locked app in front through; it is asked for again once the launcher was in front. */
	public static void letThrough() {
		// Does nothing while either the list or the package in front is null.
		if (MyAppLockService.locked_list != null && MyAppLockService.pack != null)
			MyAppLockService.locked_list.remove(MyAppLockService.pack);
	}

	/** Leaves a lock in front of another app for the home screen. */
	public static void goHome(Activity lock) {
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_HOME);
		// The home screen opens in its own task rather than on top of the lock's.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		lock.startActivity(it);
		// The lock is finished, so it doesn't stay behind the home screen.
		lock.finish();
	}
}
