/*
 * Shows fixed help text about the video lock in one padded text view built in code, with no layout
 * resource.
 */
package secret.hide.galleryvault.safegallerylocker.lockinformnation;

import android.app.Activity;
import android.os.Bundle;

import secret.hide.galleryvault.safegallerylocker.AnyTextView;

/**
 * Tells how the video lock works.
 */
public class VideoInformation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnyTextView text = new AnyTextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setTextSize(18);
		// The doubled newlines leave a blank line between paragraphs, because the whole help text
		// is a single string.
		text.setText("Video Lock\n\n"
				+ "Add: pick videos from the device; they move into the open vault folder and leave the gallery.\n\n"
				+ "Camera: a clip recorded here goes straight into the vault.\n\n"
				+ "Select, then Restore: the chosen videos go back to the place they came from.\n\n"
				+ "Long press renames a video or a folder; tap a video to play it.");
		setContentView(text);
	}
}
