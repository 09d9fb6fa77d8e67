/*
 * Answers content queries from an in-memory map of URI to rows, registered under the "media"
 * authority. Tests call install() to clear the map and register the provider. They then call
 * add(), which writes a real file on external storage and records a row whose "_data" holds that
 * file's absolute path. query applies the projection and at most one "column = ?" filter; the
 * write methods change nothing.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media store for tests: rows describing real files that the test writes. */
public class TestMediaStore extends ContentProvider {
	/**
	 * Static, so rows added by the test reach whatever provider instance Robolectric creates.
	 * Because it outlives each test, install() clears it.
	 */
	static final Map<Uri, List<Map<String, Object>>> rows = new HashMap<Uri, List<Map<String, Object>>>();

	static void install() {
		rows.clear();
		// "media" is the MediaStore authority, so the app's queries on MediaStore URIs land here.
		Robolectric.setupContentProvider(TestMediaStore.class, "media");
	}

	/** Writes a file under external storage and lists it in the store under uri. */
	static File add(Uri uri, String relPath, Object... columns) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), relPath);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(("content of " + relPath).getBytes());
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("_data", f.getAbsolutePath());
		row.put("_display_name", f.getName());
		// Masking the path's hash to 16 bits keeps the id stable for a path, but two paths can
		// share an id.
		row.put("_id", (long) (relPath.hashCode() & 0xffff));
		// Extra columns come as name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < columns.length; i += 2)
			row.put((String) columns[i], columns[i + 1]);
		if (!rows.containsKey(uri))
			rows.put(uri, new ArrayList<Map<String, Object>>());
		rows.get(uri).add(row);
		return f;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		List<Map<String, Object>> list = rows.containsKey(uri) ? rows.get(uri) : new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list) {
			// Only "column = ?" selections are understood.
			if (selection != null && !String.valueOf(row.get(selection.split("=")[0].trim())).equals(args[0]))
				continue;
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = row.get(projection[i]);
			c.addRow(values);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
