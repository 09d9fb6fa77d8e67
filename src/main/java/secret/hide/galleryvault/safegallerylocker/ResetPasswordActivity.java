/*
 * Lets the user change a stored password after confirming the current one. The reset button reads
 * the three fields and runs a chain of checks in order, showing a toast for the first one that
 * fails. Only when every check passes is the new value written to the default preferences under
 * "password" and the screen closed. A banner ad is requested on creation, and onResume runs a
 * connectivity query.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ResetPasswordActivity extends Activity {
	
	SharedPreferences prefs;
	Editor edit;
	AdView adView;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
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

		adView = (AdView) findViewById(R.id.adView);
		// The ad request is flagged for child-directed treatment.
		AdRequest adRequest = new AdRequest.Builder()
				.tagForChildDirectedTreatment(true)
				.build();
		adView.loadAd(adRequest);

		prefs= PreferenceManager.getDefaultSharedPreferences(this);
		edit=prefs.edit();
		final EditText etOld=(EditText) findViewById(R.id.oldPass);
		final EditText etNew=(EditText) findViewById(R.id.newPass);
		final EditText etRpt=(EditText) findViewById(R.id.rptPass);
		findViewById(R.id.reset).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "000" is returned when no password has been stored yet, so in that case the
				// old-password field must match that fallback.
				String realPass = prefs.getString("password", "000");
				String oldPass = etOld.getText().toString();
				String newPass=etNew.getText().toString();
				String rptPass=etRpt.getText().toString();

				// The chain stops at the first failing test, and only a four-character new value
				// can pass. For "12345" the too-long message is shown. For "123" with an empty
				// repeat field, the repeat prompt comes first; once the repeat is filled, the
				// length message follows.
				if (!oldPass.equals(realPass)) {
					showToast("Wrong old Password");
				} else if (newPass.length() < 1) {
					showToast("Please Insert new password");
				} else if (newPass.length() < 1) {
					showToast("Please Insert new password");
				} else if (newPass.length() > 4) {
					showToast("password should contain only 4 charactes");
				} else if (rptPass.length() < 1) {
					showToast("Please Insert Repeat password");
				} else if (newPass.length() < 4) {
					showToast("password should contain only 4 characters");
				} else if (rptPass.length() > 4) {
					showToast("password should contain only 4 characters");

				} else if (!rptPass.equals(newPass)) {
					showToast("repeat Password did not match");
				} else {
					// Written under the same key read at the start of the check, so the next reset
					// compares against this value.
					edit.putString("password", newPass);
					edit.commit();
					showToast("Password successfully changed");
					  finish(); 
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNetworkAvailable();
	}

	/**
	 * True only when an active network exists and reports itself connected; a null network info
	 * means none is active.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Every validation message uses a long toast shown from this activity's context.
	 */
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
