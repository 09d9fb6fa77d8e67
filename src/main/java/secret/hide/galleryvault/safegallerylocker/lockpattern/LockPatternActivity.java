/*
 * Runs the pattern screen in one of two modes, picked once from the intent action; any action
 * other than the create one compares. LockPatternView hands each finished draw to
 * onPatternDetected. In create mode it goes to onNewPattern for the two-draw confirmation; in
 * compare mode it is checked against the pattern read through Settings. The creating and
 * fromApplock flags are set in onCreate and decide every later branch, including where Back and a
 * successful unlock lead.
 */
package secret.hide.galleryvault.safegallerylocker.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.R;
import secret.hide.galleryvault.safegallerylocker.locksystem.AppLockActivity;
import secret.hide.galleryvault.safegallerylocker.lockpattern.utils.Settings;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;

/**
 * The pattern lock. ACTION_CREATE_PATTERN: a pattern drawn twice the same is stored and answers
 * RESULT_OK. ACTION_COMPARE_PATTERN: the stored pattern unlocks; where nothing waits for a result
 * the start menu opens, and with "fromApplock" the locked app is let through. A "forgot" control
 * starts EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN when it is given.
 */
public class LockPatternActivity extends Activity implements LockPatternView.OnPatternListener {
	public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = LockPatternActivity.class.getName() + ".intent_activity_forgot_pattern";
	/**
	 * This is the shortest pattern accepted in create mode, and a count of dots, because each dot
	 * adds one character.
	 */
	static final int MIN_DOTS = 4;

	boolean creating, fromApplock;
	/**
	 * Holds the first draw in create mode; it is null until a draw is accepted and again after a
	 * mismatch.
	 */
	String firstPattern;
	AnyTextView title;
	LockPatternView patternView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_pattern);
		creating = ACTION_CREATE_PATTERN.equals(getIntent().getAction());
		fromApplock = getIntent().getBooleanExtra("fromApplock", false);
		title = (AnyTextView) findViewById(R.id.pattern_title);
		title.setText(creating ? "Draw a new pattern" : "Draw your pattern");
		patternView = (LockPatternView) findViewById(R.id.pattern_view);
		patternView.setOnPatternListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		View forgot = findViewById(R.id.btn_forgot);
		final Intent forgotIntent = getIntent().getParcelableExtra(EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN);
		// The forgot control is visible only in compare mode with an intent given; the extras
		// added on click go onto that same passed intent.
		forgot.setVisibility(forgotIntent != null && !creating ? View.VISIBLE : View.GONE);
		forgot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgotIntent.putExtra("fromPattern", true);
				forgotIntent.putExtra("fromApplock", fromApplock);
				startActivity(forgotIntent);
				finish();
			}
		});
	}

	@Override
	public void onPatternDetected(String pattern) {
		// The grid is cleared before any check, so a wrong or half-confirmed draw leaves no trail
		// for the next try.
		patternView.clearPattern();
		if (creating)
			onNewPattern(pattern);
		else if (pattern.equals(Settings.Security.getPattern(this)))
			onUnlocked();
		else
			Toast.makeText(this, "Wrong pattern, try again", Toast.LENGTH_LONG).show();
	}

	private void onNewPattern(String pattern) {
		// Example: a draw over dots 0, 1, 2 gives "012", length 3, below MIN_DOTS, and
		// firstPattern stays as it was.
		if (pattern.length() < MIN_DOTS) {
			Toast.makeText(this, "Connect at least " + MIN_DOTS + " dots", Toast.LENGTH_LONG).show();
		} else if (firstPattern == null) {
			firstPattern = pattern;
			title.setText("Draw the pattern again to confirm");
		} else if (!firstPattern.equals(pattern)) {
			firstPattern = null;
			title.setText("Draw a new pattern");
			Toast.makeText(this, "Patterns did not match, draw it again", Toast.LENGTH_LONG).show();
		} else {
			// Auto-save defaults to false; then nothing is stored, and only RESULT_OK tells the
			// caller the pattern was confirmed.
			if (Settings.Security.isAutoSavePattern(this))
				Settings.Security.setPattern(this, pattern);
			setResult(RESULT_OK);
			finish();
		}
	}

	private void onUnlocked() {
		setResult(RESULT_OK);
		if (fromApplock) {
			AppLockActivity.letThrough();
		} else if (getCallingActivity() == null) {
			startActivity(new Intent(getApplicationContext(), StartActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		// From the app lock, Back leads to the home screen instead of to whatever lies under this
		// screen.
		if (fromApplock)
			AppLockActivity.goHome(this);
		else
			finish();
	}
}
