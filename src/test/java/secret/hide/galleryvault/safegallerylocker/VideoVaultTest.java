/*
 * Drives the vault's video section through the home screen that VaultTest opens. It covers the
 * picker over MediaStore videos, and importing, which moves a file into HIDE_PATH and records its
 * original path in DbHelper. It also covers unhiding back to that path, creating folders and
 * renaming files with their database row, the player, and the older VideoActivity screen. JUnit
 * runs VaultTest's openVault before fillMediaStore, so the rows exist only by the time a picker
 * queries.
 */
package secret.hide.galleryvault.safegallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import secret.hide.galleryvault.safegallerylocker.lockvideo.MultiVideoActivity;

public class VideoVaultTest extends VaultTest {
	/**
	 * Real files that TestMediaStore.add wrote on external storage: clip under Movies and other
	 * under DCIM.
	 */
	File clip, other;

	@Before
	public void fillMediaStore() throws Exception {
		TestMediaStore.install();
		// Durations are strings in milliseconds: 125000 ms is 2 min 5 s, shown as "02:05". other
		// gets a null duration.
		clip = TestMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", "duration", "125000");
		other = TestMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/other.mp4", "duration", null);
	}

	/** Follows a chooser to the activity the app registers for its action, and builds it. */
	static <T extends Activity> T choose(Intent chooser, String action, Class<T> expected) {
		// The app starts a chooser, and the real request travels in EXTRA_INTENT.
		Intent it = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, it.getAction());
		String cls = expected.getName();
		// Resolving through the package manager checks the manifest's filter for this action, not
		// just the class name.
		assertEquals(cls, org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(it, 0).activityInfo.name);
		// setClassName makes the intent explicit so the chosen class is built. Idling the main
		// looper for two seconds lets delayed posts, such as list loading, run before the test
		// reads the grid.
		T picker = Robolectric.buildActivity(expected, new Intent(it).setClassName(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return picker;
	}

	static void tapRow(AbsListView grid, int position, int touchId) {
		// getChildAt only covers laid-out rows, so the position must be on screen or this throws
		// NullPointerException.
		View row = grid.getChildAt(position).findViewById(touchId);
		// A down and an up at the same point register as a tap on the row's touch area.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps the rows at the given positions and presses Done; returns the picker's result. */
	static Intent pickRows(Activity picker, int doneId, int touchId, int... rows) {
		// Each listed position is tapped once, so listing a position twice unchecks it.
		AbsListView grid = (AbsListView) picker.findViewById(R.id.gridView1);
		for (int r : rows)
			tapRow(grid, r, touchId);
		picker.findViewById(doneId).performClick();
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void pickerListsTheDeviceVideosAndReturnsOnlyTheCheckedOnes() {
		tile(R.id.lay_video);
		home.get().findViewById(R.id.btn_add_file).performClick();
		Intent chooser = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		MultiVideoActivity picker = choose(chooser, "ACTION_MULTI_VIDEO", MultiVideoActivity.class);
		AbsListView grid = (AbsListView) picker.findViewById(R.id.gridView1);
		// Both videos written in fillMediaStore are listed.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("02:05", ((TextView) grid.getChildAt(0).findViewById(R.id.album_name)).getText().toString());
		// Done with nothing checked only shows a toast, and the picker stays open.
		picker.findViewById(R.id.button1).performClick();
		assertEquals("must select atleast One Video", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// Rows 0 and 1 are checked, then pickRows taps row 1 again and unchecks it, so only clip
		// is returned under "paths".
		tapRow(grid, 0, R.id.rl_touch);
		tapRow(grid, 1, R.id.rl_touch);
		Intent result = pickRows(picker, R.id.button1, R.id.rl_touch, 1);
		assertEquals(Arrays.asList(clip.getAbsolutePath()), result.getStringArrayListExtra("paths"));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
	}

	@Test
	public void importedVideoIsRestoredToWhereItCameFrom() throws Exception {
		FragmentVideo fragment = (FragmentVideo) tile(R.id.lay_video);
		home.get().findViewById(R.id.btn_add_file).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(home.get()).getNextStartedActivityForResult();
		// The picker's result is delivered directly to the home screen, with the same "paths"
		// extra the picker returns.
		Intent data = new Intent().putExtra("paths", new ArrayList<String>(Arrays.asList(clip.getAbsolutePath())));
		shadowOf(home.get()).receiveResult(chooser.intent, Activity.RESULT_OK, data);
		idle();
		// The hidden copy keeps its file name. The original is removed, and DbHelper maps the name
		// back to the original path.
		File hidden = new File(DrawerHomeActivity.HIDE_PATH, "clip.mp4");
		assertTrue(hidden.exists());
		assertFalse(clip.exists());
		DbHelper db = new DbHelper(home.get());
		assertEquals(clip.getAbsolutePath(), db.getRealPathFromFileName("clip.mp4"));
		assertEquals(1, FragmentVideo.list_dirs.size());

		// while the original place is taken, the video stays hidden
		assertTrue(clip.createNewFile());
		home.get().findViewById(R.id.btn_select_file).performClick();
		idle();
		AbsListView grid = (AbsListView) home.get().findViewById(R.id.gridView1);
		grid.getChildAt(0).findViewById(R.id.toggleButton1).performClick();
		home.get().findViewById(R.id.btn_delete_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idle();
		assertTrue(hidden.exists());
		// Removing the placeholder lets the second unhide restore the video.
		assertTrue(clip.delete());

		home.get().findViewById(R.id.btn_select_file).performClick();
		idle();
		// The grid found before is the same view, refreshed after the first unhide.
		grid.getChildAt(0).findViewById(R.id.toggleButton1).performClick();
		home.get().findViewById(R.id.btn_delete_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idle();
		assertTrue(clip.exists());
		assertFalse(hidden.exists());
		// A successful unhide also drops the database row and the section's static list_dirs
		// entry.
		assertEquals(null, db.getRealPathFromFileName("clip.mp4"));
		assertEquals(0, FragmentVideo.list_dirs.size());
	}

	/**
	 * Types text into the newest dialog's field, presses the given button, then idles so work
	 * posted by the click runs before the asserts.
	 */
	private void dialog(int buttonId, String text) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(text);
		d.findViewById(buttonId).performClick();
		idle();
	}

	@Test
	public void foldersAreCreatedAndFilesRenamedWithTheirDatabaseRow() throws Exception {
		tile(R.id.lay_video);
		File top = new File(DrawerHomeActivity.HIDE_PATH);
		home.get().findViewById(R.id.btn_add).performClick();
		// A name of only a space is rejected with a toast.
		dialog(R.id.button1, " ");
		assertEquals("Please Enter Folder name", ShadowToast.getTextOfLatestToast());
		dialog(R.id.button1, "trips");
		// The folder is stored with its first letter capitalised, so asking for "trips" again
		// collides with "Trips".
		assertTrue(new File(top, "Trips").isDirectory());
		home.get().findViewById(R.id.btn_add).performClick();
		dialog(R.id.button1, "trips");
		assertEquals("Error!! Directory already exists.", ShadowToast.getTextOfLatestToast());

		// These files are placed straight into the vault, and only clip gets a database row.
		assertTrue(new File(top, "clip.mp4").createNewFile());
		assertTrue(new File(top, "other.mp4").createNewFile());
		DbHelper db = new DbHelper(home.get());
		db.insertPath("clip.mp4", clip.getAbsolutePath(), "video/* ", "1");
		// Going home and reopening the tile reloads the listing, which now holds the folder and
		// both files.
		home.get().findViewById(R.id.header_click).performClick();
		shown();
		tile(R.id.lay_video);
		AbsListView grid = (AbsListView) home.get().findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		// Renaming keeps the extension and moves the database row to the new name.
		dialog(R.id.button3, "holiday");
		assertTrue(new File(top, "holiday.mp4").exists());
		assertEquals(clip.getAbsolutePath(), db.getRealPathFromFileName("holiday.mp4"));
		assertEquals(Arrays.asList(clip.getAbsolutePath()), db.getAllRealPathWithFile("video/* ", "holiday.mp4", "1"));
		assertEquals(null, db.getRealPathFromFileName("clip.mp4"));
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
		dialog(R.id.button3, "holiday");
		// A name that is already taken is refused, and the file keeps its old name.
		assertEquals("Error!! File already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(top, "other.mp4").exists());
	}

	@Test
	public void tappedVideoPlaysWithTimesFollowingTheSeekBar() throws Exception {
		tile(R.id.lay_video);
		// The grid is reloaded by going home and reopening the tile, so the new file shows up.
		assertTrue(new File(DrawerHomeActivity.HIDE_PATH, "clip.mp4").createNewFile());
		home.get().findViewById(R.id.header_click).performClick();
		shown();
		tile(R.id.lay_video);
		AbsListView grid = (AbsListView) home.get().findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent play = shadowOf(home.get()).getNextStartedActivity();
		MyVideoView player = Robolectric.buildActivity(MyVideoView.class, play).setup().get();
		SeekBar bar = (SeekBar) player.findViewById(R.id.sbVideo);
		// Progress is in milliseconds: 125000 gives "02:05".
		player.onProgressChanged(bar, 125000, true);
		assertEquals("02:05", ((TextView) player.findViewById(R.id.left_pointer)).getText().toString());
		// 3725000 ms is 3725 s, or 62 min 5 s. Minutes are not folded into hours, giving "62:05".
		player.onProgressChanged(bar, 3725000, true);
		assertEquals("62:05", ((TextView) player.findViewById(R.id.left_pointer)).getText().toString());
		player.findViewById(R.id.btn_share).performClick();
		// Sharing goes through a chooser wrapping ACTION_SEND, and the stream is a content URI
		// rather than a file path.
		Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
	}

	@Test
	public void oldVideoScreenListsAndPlaysInThePlayer() throws Exception {
		// HIDE_PATH and showing are static, so this screen reads them without the home screen. The
		// values also persist after this test.
		DrawerHomeActivity.HIDE_PATH = home.get().getFilesDir() + "/locker1234/Vdos";
		DrawerHomeActivity.showing = "Vdos";
		new File(DrawerHomeActivity.HIDE_PATH).mkdirs();
		assertTrue(new File(DrawerHomeActivity.HIDE_PATH, "clip.mp4").createNewFile());
		File big = new File(DrawerHomeActivity.HIDE_PATH, "big.mp4");
		// big is the only non-empty file (100 bytes), so ascending size sorting puts it last.
		java.nio.file.Files.write(big.toPath(), new byte[100]);
		File loose = new File(DrawerHomeActivity.HIDE_PATH, "Box/loose.mp4");
		loose.getParentFile().mkdirs();
		assertTrue(loose.createNewFile());
		VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
		idle();
		screen.onMenuItemClick(new RoboMenuItem(R.id.bySizeAscending));
		idle();
		// sort_id is static and keeps this value for later loads of the screen.
		VideoActivity.sort_id = R.id.byAlphaAscending;
		AbsListView grid = (AbsListView) screen.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("big.mp4", ((ImagesImageModel) grid.getAdapter().getItem(2)).fileName);

		// a file with no recorded path stays in its folder
		screen.findViewById(R.id.btn_select_file).performClick();
		idle();
		grid.getChildAt(0).findViewById(R.id.toggleButton1).performClick();
		screen.findViewById(R.id.btn_delete_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idle();
		assertTrue(loose.exists());

		// The tap opens PlayVideoActivity, and VideoActivity.path is set to the tapped file's
		// absolute path.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
		assertEquals(new File(DrawerHomeActivity.HIDE_PATH, "clip.mp4").getAbsolutePath(), VideoActivity.path);
	}
}
