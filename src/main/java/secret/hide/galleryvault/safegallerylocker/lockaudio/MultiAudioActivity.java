/*
 * Queries the media store for the title, album and file path of every song on external storage,
 * sorted by title, and wraps each row in an AudioModel that shares one thumbnail. The songs are
 * shown in a one-column grid. The done button collects the paths of the checked models, in list
 * order, and hands them to BaseActivity's returnPaths.
 */
package secret.hide.galleryvault.safegallerylocker.lockaudio;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;
import secret.hide.galleryvault.safegallerylocker.AudioActivity;
import secret.hide.galleryvault.safegallerylocker.R;
import secret.hide.galleryvault.safegallerylocker.lockimages.BaseActivity;

/**
 * The audio picker: the device's songs from the media store; the ones tapped go back to the caller
 * as "paths".
 */
public class MultiAudioActivity extends BaseActivity {
	final ArrayList<AudioModel> list = new ArrayList<AudioModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_video);
		((AnyTextView) findViewById(R.id.textView1)).setText("Select Audio");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> paths = new ArrayList<String>();
				// The paths come out in list order, which is by title.
				for (AudioModel m : list)
					if (m.isChecked)
						paths.add(m.path);
				returnPaths(paths, "Audio");
			}
		});
		// Decoded once at 96x96 and shared by every row.
		Bitmap thumb = AudioActivity.decodeSampledBitmapFromResource(getResources(), R.drawable.music_presed, 96, 96);
		Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA },
				null, null, MediaStore.Audio.Media.TITLE);
		// A null cursor leaves the list empty rather than failing.
		while (c != null && c.moveToNext())
			list.add(new AudioModel(c.getString(0), c.getString(1), c.getString(2), thumb));
		if (c != null)
			c.close();
		GridView grid = (GridView) findViewById(R.id.gridView1);
		grid.setNumColumns(1);
		grid.setAdapter(new CustomAudioAdapter(this, R.layout.raw_item_multi_audio, list));
	}
}
