/*
 * Shows the stored security question and checks the typed answer, ignoring case, against the
 * "answer" preference. When the "fromPattern" extra is set, a correct answer opens
 * LockPatternActivity to create a new pattern; otherwise it reopens LockActivity with extras that
 * mark the reset. A wrong or empty answer only shows a toast. The pattern result comes back in
 * onActivityResult, which finishes this screen on success or cancel.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import secret.hide.galleryvault.safegallerylocker.lockpattern.LockPatternActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.MyAppLockService;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;

public class ByQuestionAnswerActivity extends Activity implements View.OnClickListener {

	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	EditText ans;
	/**
	 * Read once from the launching Intent; fromPattern chooses pattern creation over LockActivity,
	 * and fromApplock decides what happens after success.
	 */
	boolean fromApplock, fromPattern;
	/**
	 * Request code that onActivityResult matches to the pattern-creation result.
	 */
	int CREATE_PATTERN = 456789;
	RelativeLayout rev_finish;
	AnyTextView tvpassword;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_by_question_answer);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.primary_color));
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fromApplock = getIntent().getBooleanExtra("fromApplock", false);
		fromPattern = getIntent().getBooleanExtra("fromPattern", false);
		tvpassword = (AnyTextView) findViewById(R.id.tvpassword);
		tvpassword.setOnClickListener(this);
		ans = (EditText) findViewById(R.id.answer);
		// With no stored answer the field holds a notice and cannot be focused or edited; a press
		// then compares that notice with the fallback "default" and shows "Wrong Answer!".
		if (prefs.getString("answer", "def").equalsIgnoreCase("def")) {
			ans.setText("Que-Ans Has not been set.");
			ans.setFocusableInTouchMode(false);
			ans.setClickable(false);
			ans.setCursorVisible(false);
			ans.setFocusable(false);
		}
		AnyTextView que = (AnyTextView) findViewById(R.id.question);
		que.setText(prefs.getString("question", "what is your best friends name?"));
		rev_finish = (RelativeLayout) findViewById(R.id.rev_finish);
		rev_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping either the text or the layout submits the answer.
		case R.id.tvpassword:
		case R.id.rev_finish:

			String a = ans.getText().toString();
			if (!a.equalsIgnoreCase("")) {
				if (a.equalsIgnoreCase(prefs.getString("answer", "default"))) {
					if (fromPattern) {
						Intent it = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, this, LockPatternActivity.class);
						startActivityForResult(it, CREATE_PATTERN);
					} else {
						Intent it = new Intent(getApplicationContext(), LockActivity.class);
						it.putExtra("isAnswered", true);
						it.putExtra("fromApplock", fromApplock);
						it.putExtra("isFromResetPwd", true);
						// finish() only schedules the close, so startActivity below still runs.
						finish();
						startActivity(it);
					}
				} else {
					Toast.makeText(getApplicationContext(), "Wrong Answer!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please Enter Answer !", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success this screen closes; with fromApplock set, MyAppLockService.pack is removed
		// from MyAppLockService.locked_list when both are non-null, and otherwise StartActivity is
		// opened.
		if (requestCode == CREATE_PATTERN && resultCode == RESULT_OK) {
			Toast.makeText(this, "Pattern set", Toast.LENGTH_LONG).show();
			finish();
			if (fromApplock) {
				if (MyAppLockService.pack != null) {
					if (MyAppLockService.locked_list != null) {
						MyAppLockService.locked_list.remove(MyAppLockService.pack);
					}
				}
			} else {
				Intent it = new Intent(getApplicationContext(), StartActivity.class);
				startActivity(it);
			}
		} else if (requestCode == CREATE_PATTERN && resultCode == RESULT_CANCELED) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back starts the home screen and then finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_HOME);
		it.addCategory(Intent.CATEGORY_DEFAULT);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		super.onBackPressed();
	}
}
