package secret.hide.galleryvault.safegallerylocker.themes;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import secret.hide.galleryvault.safegallerylocker.MyGridImageAdapter;
import secret.hide.galleryvault.safegallerylocker.R;

/**
 * The lock screen themes: a grid of pictures; the one tapped is stored as the 1-based "code" in
 * "MyPrefs" and becomes the background of the PIN screens.
 */
public class Themes extends Activity {
	/**
	 * The stored code is a position here plus 1: theme1 is code 1, theme4 is code 4.
	 */
	public static final int[] THEMES = { R.drawable.theme1, R.drawable.theme2, R.drawable.theme3, R.drawable.theme4 };
	public static int Device_width, Device_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_themes);
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		// Screen size kept in static fields for other classes, filled before the grid's adapter is
		// made.
		Device_width = m.widthPixels;
		Device_height = m.heightPixels;
		MyGridImageAdapter.initImageLoader(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final GridView grid = (GridView) findViewById(R.id.gridView1);
		grid.setAdapter(new CustomGrid(this, THEMES));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored 1-based: a tap on the first picture stores 1. commit writes before the
				// new adapter reads it.
				CustomGrid.sharedpreferences.edit().putInt("code", position + 1).commit();
				// CustomGrid reads the stored code when it is made, so a new adapter moves the
				// check mark.
				grid.setAdapter(new CustomGrid(Themes.this, THEMES));
			}
		});
	}
}
