/*
 * Gathers the image section's root (filesDir/lockerName/Imgs) and every folder under it into
 * folders, parents first. It lists each by its path below the locker folder, and a tap renames the
 * "oldPath" file into that folder as "fileName". The list rows and folders share positions, so a
 * tapped position picks its folder.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the folders of the image section; the picture given as "oldPath" moves into the one
 * tapped, and the activity answers RESULT_OK. Back answers RESULT_CANCELED.
 */
public class MoveActivity extends Activity {
	final ArrayList<File> folders = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final File file = new File(getIntent().getStringExtra("oldPath"));
		File top = new File(getFilesDir(), DrawerHomeActivity.lockerName + "/Imgs");
		addFolders(top);
		ArrayList<String> names = new ArrayList<String>();
		for (File f : folders)
			names.add(f.getAbsolutePath().substring(top.getParent().length() + 1));
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File to = new File(folders.get(position), getIntent().getStringExtra("fileName"));
				// A name that is taken gets a toast. A rename that returns false leaves the screen
				// open with no result.
				if (to.exists()) {
					Toast.makeText(MoveActivity.this, "Error!! File already exists.", Toast.LENGTH_LONG).show();
				} else if (file.renameTo(to)) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/** The folder and every folder inside it, parents first. */
	private void addFolders(File dir) {
		folders.add(dir);
		File[] children = dir.listFiles();
		// listFiles() returns null for a path that is not a readable directory, so recursion stops
		// there.
		if (children != null)
			for (File f : children)
				if (f.isDirectory())
					addFolders(f);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
