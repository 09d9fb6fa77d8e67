/*
 * Collects four key presses at a time: each digit key appends its tag to entered, and at four
 * digits entered is cleared and the PIN goes to onNewPin when setting or onPin when checking. A
 * new PIN needs two matching entries. It is then saved directly after a security answer, and
 * otherwise it is passed to QuestionActivity. A correct check goes through onUnlocked, and the
 * forgot key hands over to ByQuestionAnswerActivity. In settings mode, the question screen's
 * result is passed back to the caller.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import secret.hide.galleryvault.safegallerylocker.locksystem.AppLockActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.themes.CustomGrid;
import secret.hide.galleryvault.safegallerylocker.themes.Themes;

/**
 * The 4-digit PIN keypad. It sets a new PIN (entered twice) on the first run, from the settings
 * (fromSet) and after a right security answer (isAnswered / isFromResetPwd); otherwise it unlocks
 * with the PIN stored as "password" in the default preferences.
 */
public class LockActivity extends Activity implements View.OnClickListener {

	/** The "MyPrefs" file; "ispass" is 1 once a PIN and the question are set. */
	public static SharedPreferences sharedpreferences;
	static final int PIN_LENGTH = 4;
	static final int REQ_QUESTION = 741;
	/**
	 * Listed in digit order: the key at index i gets i as its tag, which onClick appends.
	 */
	static final int[] KEYS = { R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5,
			R.id.key6, R.id.key7, R.id.key8, R.id.key9 };

	SharedPreferences prefs;
	boolean setting, fromSet, isAnswered, fromApplock;
	/**
	 * firstPin is null until the first entry of a new PIN, and is reset when the confirmation
	 * fails.
	 */
	String entered = "", firstPin;
	AnyTextView title, dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		sharedpreferences = getSharedPreferences(CustomGrid.MyPREFERENCES, Context.MODE_PRIVATE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fromSet = getIntent().getBooleanExtra("fromSet", false);
		isAnswered = getIntent().getBooleanExtra("isAnswered", false)
				|| getIntent().getBooleanExtra("isFromResetPwd", false);
		fromApplock = getIntent().getBooleanExtra("fromApplock", false);
		// Setting mode applies when it was asked for, after a right answer, or while no PIN has
		// been set yet.
		setting = fromSet || isAnswered || sharedpreferences.getInt("ispass", 0) != 1;

		// The theme code starts at 1 (the default), so code 1 maps to THEMES[0].
		int code = sharedpreferences.getInt("code", 1);
		((ImageView) findViewById(R.id.lock_background)).setImageResource(Themes.THEMES[code - 1]);
		title = (AnyTextView) findViewById(R.id.lock_title);
		dots = (AnyTextView) findViewById(R.id.lock_dots);
		// Key-click sound follows the "sound_chap" preference and is on by default.
		boolean sound = prefs.getBoolean("sound_chap", true);
		for (int i = 0; i < KEYS.length; i++) {
			View key = findViewById(KEYS[i]);
			key.setTag(String.valueOf(i));
			key.setOnClickListener(this);
			key.setSoundEffectsEnabled(sound);
		}
		for (int id : new int[] { R.id.key_delete, R.id.key_forgot }) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(sound);
		}
		// There is nothing to recover while a PIN is being set.
		findViewById(R.id.key_forgot).setVisibility(setting ? View.INVISIBLE : View.VISIBLE);
		title.setText(setting ? "Set a new PIN" : "Enter PIN");
		showDots();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.key_delete) {
			if (entered.length() > 0)
				entered = entered.substring(0, entered.length() - 1);
		} else if (v.getId() == R.id.key_forgot) {
			onForgot();
		} else if (entered.length() < PIN_LENGTH) {
			entered += v.getTag();
			if (entered.length() == PIN_LENGTH) {
				String pin = entered;
				// Cleared before handling, so the next attempt starts empty whether the PIN was
				// right or wrong.
				entered = "";
				if (setting)
					onNewPin(pin);
				else
					onPin(pin);
			}
		}
		showDots();
	}

	private void showDots() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < PIN_LENGTH; i++)
			sb.append(i < entered.length() ? "\u25CF " : "\u25CB ");
		dots.setText(sb.toString().trim());
	}

	private void onNewPin(String pin) {
		if (firstPin == null) {
			firstPin = pin;
			title.setText("Confirm the PIN");
		} else if (!firstPin.equals(pin)) {
			// A mismatch throws away both entries, and the PIN must be typed twice again.
			firstPin = null;
			title.setText("Set a new PIN");
			Toast.makeText(this, "PIN did not match, enter it again", Toast.LENGTH_LONG).show();
		} else if (isAnswered) {
			// commit() writes synchronously, so the PIN is stored before onUnlocked finishes this
			// screen.
			prefs.edit().putString("password", pin).commit();
			Toast.makeText(this, "Your Password has been set", Toast.LENGTH_LONG).show();
			onUnlocked();
		} else {
			// The PIN is not saved here; it goes to QuestionActivity as "pass".
			Intent it = new Intent(getApplicationContext(), QuestionActivity.class);
			it.putExtra("pass", pin);
			// From the settings, the question screen's result is awaited; otherwise this screen
			// closes behind it.
			if (fromSet) {
				it.putExtra("fromSet", true);
				startActivityForResult(it, REQ_QUESTION);
			} else {
				startActivity(it);
				finish();
			}
		}
	}

	private void onPin(String pin) {
		// With no stored PIN the lookup is null, and no entry matches.
		if (pin.equals(prefs.getString("password", null))) {
			onUnlocked();
		} else {
			Toast.makeText(this, "Wrong PIN", Toast.LENGTH_LONG).show();
		}
	}

	/** The right PIN: a locked app is let through, else the start menu opens. */
	protected void onUnlocked() {
		if (fromApplock)
			AppLockActivity.letThrough();
		else
			startActivity(new Intent(getApplicationContext(), StartActivity.class));
		finish();
	}

	protected void onForgot() {
		Intent it = new Intent(getApplicationContext(), ByQuestionAnswerActivity.class);
		it.putExtra("fromApplock", fromApplock);
		startActivity(it);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_QUESTION) {
			// The question screen's OK is passed on to whoever opened this screen. Any other
			// answer restarts PIN entry.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				firstPin = null;
				title.setText("Set a new PIN");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_CANCELED so a caller waiting for a result sees that nothing was set.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
