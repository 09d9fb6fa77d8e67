/*
 * Reads AdminReceiver's device-admin state each time show runs and sets the status text and button
 * label from it. A click removes the admin at once when it is active; otherwise it asks the system
 * to grant it, with an explanation text. The screen shows the state again after the system
 * answers, whatever the result.
 */
package secret.hide.galleryvault.safegallerylocker.settingmneu;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.R;

/**
 * Uninstall protection: shows whether the app is a device administrator, asks the system to make
 * it one, or gives that up.
 */
public class UninstallProtection extends Activity implements View.OnClickListener {
	/**
	 * Request code for the admin prompt; onActivityResult runs show for any code.
	 */
	static final int REQ_ADMIN = 852;
	DevicePolicyManager dpm;
	ComponentName admin;
	AnyTextView status;
	Button toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uninstall);
		dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(this, AdminReceiver.class);
		status = (AnyTextView) findViewById(R.id.txt_status);
		toggle = (Button) findViewById(R.id.btn_toggle);
		toggle.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		show();
	}

	private void show() {
		boolean on = dpm.isAdminActive(admin);
		status.setText(on ? "Uninstall protection is on: the app cannot be uninstalled."
				: "Uninstall protection is off.");
		toggle.setText(on ? "Turn off" : "Turn on");
	}

	@Override
	public void onClick(View v) {
		if (dpm.isAdminActive(admin)) {
			dpm.removeActiveAdmin(admin);
			// show reads the state again instead of assuming removal turned it off.
			show();
		} else {
			Intent it = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			it.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
			it.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Keeps the vault from being uninstalled.");
			startActivityForResult(it, REQ_ADMIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refused or cancelled prompt leaves the admin inactive, so the button stays at Turn on.
		show();
	}
}
