package secret.hide.galleryvault.safegallerylocker.startmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import secret.hide.galleryvault.safegallerylocker.DrawerHomeActivity;
import secret.hide.galleryvault.safegallerylocker.R;
import secret.hide.galleryvault.safegallerylocker.SettingActivity;
import secret.hide.galleryvault.safegallerylocker.themes.Themes;

/**
 * The start menu behind the lock: the vault, the settings and the themes. It stays under the
 * vault screens, which finish it through act when the app leaves the front.
 */
public class StartActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the last created start menu, so other screens can finish it.
	 */
	public static Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so a later instance replaces an earlier one.
		act = this;
		setContentView(R.layout.activity_start);
		findViewById(R.id.btn_vault).setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_themes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vault:
			startActivity(new Intent(this, DrawerHomeActivity.class));
			break;
		case R.id.btn_settings:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.btn_themes:
			startActivity(new Intent(this, Themes.class));
			break;
		}
	}
}
