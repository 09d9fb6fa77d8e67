/*
 * Settings screen for choosing between PIN and pattern locking and changing the current lock. It
 * also shows the stored recovery question and answer, toggles a sound preference, and opens
 * uninstall protection or the store listing. Picking a radio button does not switch modes
 * directly: it launches the PIN or pattern setup for a result. onActivityResult stores patternLock
 * in the default preferences only on success, and flips the radio back on cancel. The checkPin and
 * checkPat flags stop that programmatic flip from launching the setup again. onPause schedules a
 * delayed check that closes this screen and the start screen.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import secret.hide.galleryvault.safegallerylocker.lockpattern.LockPatternActivity;
import secret.hide.galleryvault.safegallerylocker.lockpattern.utils.Settings;
import secret.hide.galleryvault.safegallerylocker.settingmneu.UninstallProtection;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartLockActivity;
import secret.hide.galleryvault.safegallerylocker.locksystem.Utils;

public class SettingActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	RadioButton pin, pattern;
	SwitchCompat toggleButton1;
	/**
	 * Request codes for pattern creation and comparison. Together with the REQ_ constants below,
	 * all five values differ, so onActivityResult can tell the results apart.
	 */
	int COMPARE_PATTERN = 123456, CREATE_PATTERN = 456789;
	CardView card_uninstall,card_rateus;

	PowerManager manager;
	TelephonyManager tmanager;
    AdView adView;
	/**
	 * Set just before onActivityResult checks a radio button in code, so the group listener skips
	 * relaunching setup for that change.
	 */
	boolean checkPin, checkPat;

	AnyTextView txt_q, txt_an;
	SharedPreferences prefs;
	Editor edit;
	Button chngPin, chngPat;
    SharedPreferences mSharedPreference;
    boolean sound_flag;



	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting);
		Settings.Security.setAutoSavePattern(this, true);
        ImageView back =(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.primary_color));
		}
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		checkPin = false;
		checkPat = false;
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		chngPat = (Button) findViewById(R.id.btnChangePattern);
		chngPin = (Button) findViewById(R.id.btnChangePincode);

		pin = (RadioButton) findViewById(R.id.radio_pincode);
		pattern = (RadioButton) findViewById(R.id.radio_pattern);
		// Without a stored patternLock value the screen starts in PIN mode. The change button for
		// the active mode is shown and the other is hidden.
		if (prefs.getBoolean("patternLock", false)) {
			pattern.setChecked(true);
			chngPat.setVisibility(View.VISIBLE);
			chngPin.setVisibility(View.GONE);
		} else {
			pin.setChecked(true);
			chngPat.setVisibility(View.GONE);
			chngPin.setVisibility(View.VISIBLE);
		}
		// The listener is attached only after the initial setChecked above, so restoring the saved
		// mode does not launch a setup activity.
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_pincode:
					// A user tap arrives here with checkPin false and opens LockActivity in
					// fromSet mode. A cancel there is answered in onActivityResult by re-checking
					// the pattern radio.
					if (!checkPin) {
						Intent i = new Intent(getApplicationContext(),
								LockActivity.class);
						i.putExtra("fromSet", true);
						startActivityForResult(i, REQ_CHNG_PIN);
					}
					break;

				case R.id.radio_pattern:
					if (!checkPat) {
						Intent it = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
								SettingActivity.this, LockPatternActivity.class);
						startActivityForResult(it, CREATE_PATTERN);
					}
					break;
				}
			}
		});

		chngPat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the pattern first requires confirming the current one. A successful
				// REQ_COMPARE result then chains to creating a new pattern under REQ_NEW_PAT.
				Intent it2 = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
						SettingActivity.this, LockPatternActivity.class);
				it2.putExtra("fromReset", true);
				startActivityForResult(it2, REQ_COMPARE);
			}
		});
		
		chngPin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The PIN change runs on its own screen, which checks the old PIN itself, and
				// returns no result here.
				startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class));
			}
		});
		card_uninstall=(CardView)findViewById(R.id.card_uninstall);
		card_uninstall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UninstallProtection.class));
			}
		});
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        adView.loadAd(adRequest);
		card_rateus=(CardView)findViewById(R.id.card_rateus);
		card_rateus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		txt_q = (AnyTextView) findViewById(R.id.txt_q);
		// Placeholder texts are shown until a question and answer have been saved.
		txt_q.setText(prefs.getString("question", "what is your best friends name?"));
		txt_an = (AnyTextView) findViewById(R.id.txt_an);
		txt_an.setText(prefs.getString("answer", "default"));
        toggleButton1 = (SwitchCompat) findViewById(R.id.toggleButton1);

        mSharedPreference =PreferenceManager.getDefaultSharedPreferences(this);
        // Sound counts as on when the key has never been written.
        sound_flag =mSharedPreference.getBoolean("sound_chap", true);
        toggleButton1.setChecked(sound_flag);
        // The listener is attached after setChecked, so showing the stored state does not write it
        // back.
        toggleButton1.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNetworkAvailable();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Declared after the methods but set during instance construction like any field, so the
	 * values exist before onCreate runs.
	 */
	final int REQ_COMPARE = 999, REQ_NEW_PAT = 147, REQ_CHNG_PIN = 963;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both flags are cleared first, so any suppression applies only to a radio change made
		// during this call.
		checkPin = false;
		checkPat = false;
		// Outcomes: a successful pattern creation stores pattern mode, and a successful compare
		// opens creation under REQ_NEW_PAT. A cancelled creation re-checks PIN with checkPin set.
		// A successful PIN setup stores PIN mode, and a cancelled one re-checks pattern. Any other
		// pairing, including REQ_NEW_PAT, changes nothing here.
		if (requestCode == CREATE_PATTERN && resultCode == RESULT_OK) {
			Toast.makeText(this, "Pattern set", Toast.LENGTH_LONG).show();
			edit.putBoolean("patternLock", true);
			edit.commit();
			chngPat.setVisibility(View.VISIBLE);
			chngPin.setVisibility(View.GONE);
		} else {
			if (requestCode == REQ_COMPARE && resultCode == RESULT_OK) {
				Intent it = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
						SettingActivity.this, LockPatternActivity.class);
				startActivityForResult(it, REQ_NEW_PAT);
			} else {
				if (requestCode == CREATE_PATTERN && resultCode == RESULT_CANCELED) {
					// setChecked fires the group listener at once, and checkPin being true makes
					// it skip launching LockActivity.
					checkPin = true;
					pin.setChecked(true);
				} else {
					if (requestCode == REQ_CHNG_PIN && resultCode == RESULT_OK) {
						chngPin.setVisibility(View.VISIBLE);
						chngPat.setVisibility(View.GONE);
						edit.putBoolean("patternLock", false);
						edit.commit();
					} else {
						if (requestCode == REQ_CHNG_PIN
								&& resultCode == RESULT_CANCELED) {
							checkPat = true;
							pattern.setChecked(true);
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onPause() {
		if (tmanager != null) {
			// Closes the vault screens when a call rings, the app leaves the foreground or the screen turns off
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| !Utils.isAppInFront()) {
						StartActivity.act.finish();
						finish();
					}
					if (!manager.isScreenOn()) {
						startActivity(new Intent(getApplicationContext(),
								StartLockActivity.class));
						StartActivity.act.finish();
						finish();
					}
				}
			};
			// Runs 500 ms later on the Timer's thread. Here only StartActivity and this screen are
			// closed.
			new Timer().schedule(tt, 500);
		}
		super.onPause();
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Only toggleButton1 is handled, and the stored flag mirrors the switch; for example,
        // turning it off writes sound_chap as false.
        switch (buttonView.getId()) {
            case R.id.toggleButton1:
                Log.e("", "Value of "+isChecked);
                if(isChecked){
                    Editor edit = mSharedPreference.edit();
                    edit.putBoolean("sound_chap", true);
                    edit.commit();
                    Log.e("", "===1= "+isChecked);
                }else{

                    Log.e("", "===2= "+isChecked);

                    Editor edit = mSharedPreference.edit();
                    edit.putBoolean("sound_chap",false);
                    edit.commit();
                }

                break;
        }
    }
}
