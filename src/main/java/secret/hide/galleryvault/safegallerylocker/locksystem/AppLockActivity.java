package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.content.Intent;

import secret.hide.galleryvault.safegallerylocker.LockActivity;

/**
 * The PIN keypad in front of a locked app (MyAppLockService starts it with "packName"): the right
 * PIN lets the app through, Back goes to the home screen, "forgot" recovers through the question.
 */
public class AppLockActivity extends LockActivity {

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		getIntent().putExtra("fromApplock", true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_HOME);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
	}
}
