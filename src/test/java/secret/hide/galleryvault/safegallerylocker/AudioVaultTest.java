/*
 * Drives the audio vault through Robolectric over a media store filled with two songs. Each test
 * checks the files on disk and the original paths that DbHelper records under each hidden file's
 * name. The tests import through the picker or a result intent, restore, create and rename folders
 * and files, play a song, and use the older AudioActivity screen. home, idle, tile and shown come
 * from VaultTest; the picker and row helpers are static methods of VideoVaultTest.
 */
package secret.hide.galleryvault.safegallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import secret.hide.galleryvault.safegallerylocker.lockaudio.MultiAudioActivity;

public class AudioVaultTest extends VaultTest {
	File song, talk;
	DbHelper db;

	/**
	 * Before each test, song and talk are the files that TestMediaStore.add returns; the asserts
	 * treat them as the songs' places on the device.
	 */
	@Before
	public void fillMediaStore() throws Exception {
		TestMediaStore.install();
		song = TestMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song.mp3", "title", "Song", "album", "Hits");
		talk = TestMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Podcasts/talk.mp3", "title", "Talk", "album", "Talks");
		db = new DbHelper(home.get());
	}

	private AbsListView list() {
		idle();
		return (AbsListView) home.get().findViewById(R.id.gridView1);
	}

	/**
	 * Types the text into the newest dialog's field, presses the given button and lets queued work
	 * run; used for folder names and renames.
	 */
	private void dialog(int buttonId, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(text);
		d.findViewById(buttonId).performClick();
		idle();
	}

	@Test
	public void songImportedThroughThePickerIsRestoredWhereItCameFrom() throws Exception {
		tile(R.id.lay_audio);
		home.get().findViewById(R.id.btn_add_file).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(home.get()).getNextStartedActivityForResult();
		MultiAudioActivity picker = VideoVaultTest.choose(chooser.intent, "ACTION_MULTI_AUDIO", MultiAudioActivity.class);
		AbsListView rows = (AbsListView) picker.findViewById(R.id.gridView1);
		// The picker offers both songs.
		assertEquals(2, rows.getAdapter().getCount());
		picker.findViewById(R.id.button1).performClick();
		// Confirming with nothing chosen only shows a toast.
		assertEquals("must select atleast One Audio", ShadowToast.getTextOfLatestToast());
		Intent result = VideoVaultTest.pickRows(picker, R.id.button1, R.id.rl_all, 0);
		assertEquals(Arrays.asList(song.getAbsolutePath()), result.getStringArrayListExtra("paths"));
		// On this result, home moves the song into HIDE_PATH, removes it from its place and
		// records the original path under "song.mp3".
		shadowOf(home.get()).receiveResult(chooser.intent, Activity.RESULT_OK, result);
		assertEquals(1, list().getAdapter().getCount());
		File hidden = new File(DrawerHomeActivity.HIDE_PATH, "song.mp3");
		assertTrue(hidden.exists());
		assertFalse(song.exists());
		assertEquals(song.getAbsolutePath(), db.getRealPathFromFileName("song.mp3"));

		// while the original place is taken, the song stays hidden
		assertTrue(song.createNewFile());
		// Select mode, row 0, the delete button and OK in the dialog form the restore; the later
		// asserts show the file moved back, not removed.
		home.get().findViewById(R.id.btn_select_file).performClick();
		VideoVaultTest.tapRow(list(), 0, R.id.rl_all);
		home.get().findViewById(R.id.btn_delete_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idle();
		assertTrue(hidden.exists());
		// Freeing the original place lets the second restore go through.
		assertTrue(song.delete());

		home.get().findViewById(R.id.btn_select_file).performClick();
		AbsListView grid = list();
		VideoVaultTest.tapRow(grid, 0, R.id.rl_all);
		home.get().findViewById(R.id.btn_delete_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idle();
		assertTrue(song.exists());
		assertFalse(hidden.exists());
		// After the restore, the row for the name is gone and the top folder lists nothing.
		assertEquals(null, db.getRealPathFromFileName("song.mp3"));
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void foldersOpenAndRenameKeepsTheDatabaseRowAndPlayerShowsTheName() throws Exception {
		tile(R.id.lay_audio);
		File top = new File(DrawerHomeActivity.HIDE_PATH);
		assertTrue(new File(top, "song.mp3").createNewFile());
		// The hidden song and its database row are set up by hand, without the picker.
		db.insertPath("song.mp3", song.getAbsolutePath(), "audio/* ", "1");
		home.get().findViewById(R.id.btn_add).performClick();
		// A folder typed as "beats" is created as "Beats".
		dialog(R.id.button1, "beats");
		assertTrue(new File(top, "Beats").isDirectory());
		home.get().findViewById(R.id.btn_add).performClick();
		// The same name a second time is refused with a toast, and the dialog stays open until
		// dismissed.
		dialog(R.id.button1, "beats");
		assertEquals("Error!! Directory already exists.", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();

		AbsListView grid = list();
		// The folder lists first, so child 0 is Beats and child 1 the song.
		assertEquals("Beats", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		// Renaming the song to "tune" gives Tune.mp3, keeping the extension, and the database row
		// follows the new name with the same original path.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		dialog(R.id.button3, "tune");
		File renamed = new File(top, "Tune.mp3");
		assertTrue(renamed.exists());
		assertEquals(song.getAbsolutePath(), db.getRealPathFromFileName("Tune.mp3"));

		grid = list();
		// Tapping the file starts the player with the renamed file's path in the "path" extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent play = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(renamed.getAbsolutePath(), play.getStringExtra("path"));
		ActivityController<AudioPlayer> playing = Robolectric.buildActivity(AudioPlayer.class, play).setup();
		AudioPlayer player = playing.get();
		assertEquals("Tune.mp3", ((TextView) player.findViewById(R.id.textView_song_name)).getText().toString());
		// The player is given a 60000 ms length and no preparation delay for this file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(renamed.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// as on a device, a call that a player's state forbids fails
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer mp, ShadowMediaPlayer shadow) {
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			}
		});
		ToggleButton toggle = (ToggleButton) player.findViewById(R.id.toggleButton_play);
		// Play, then a full lifecycle round trip; on coming back the toggle reads not playing.
		toggle.performClick();
		playing.pause().stop().restart().start().resume();
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(toggle.isChecked());
		// A pause and resume while playing, then a toggle, stop, another round trip and a toggle;
		// playback shows as on again, and with ASSERT any call out of state order fails the test.
		playing.pause().resume();
		toggle.performClick();
		player.findViewById(R.id.imageButton_stop).performClick();
		playing.pause().resume();
		toggle.performClick();
		assertTrue(toggle.isChecked());
		player.onBackPressed();
		assertTrue(player.isFinishing());

		// The folder opens empty; Back returns to the top with its two entries, and a second Back
		// shows HomeFragment.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(0, list().getAdapter().getCount());
		home.get().onBackPressed();
		assertEquals(2, list().getAdapter().getCount());
		home.get().onBackPressed();
		assertTrue(shown() instanceof HomeFragment);
	}

	@Test
	public void oldAudioScreenImportsAndSlidesToNotes() throws Exception {
		// Points the vault at an Odos folder under the app's files directory before the older
		// screen is built.
		DrawerHomeActivity.HIDE_PATH = home.get().getFilesDir() + "/locker1234/Odos";
		DrawerHomeActivity.showing = "Odos";
		new File(DrawerHomeActivity.HIDE_PATH).mkdirs();
		// no song, under the name of one still on the device; and a folder holding a file with no
		// recorded path
		File junk = new File(DrawerHomeActivity.HIDE_PATH, "song.mp3");
		assertTrue(junk.createNewFile());
		// Reading metadata from the empty song.mp3 throws, as it would for a file holding no
		// audio.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(junk.getAbsolutePath()), new IllegalArgumentException());
		File loose = new File(DrawerHomeActivity.HIDE_PATH, "Box/loose.mp3");
		loose.getParentFile().mkdirs();
		assertTrue(loose.createNewFile());
		AudioActivity screen = Robolectric.buildActivity(AudioActivity.class).setup().get();
		idle();
		AbsListView rows = (AbsListView) screen.findViewById(R.id.gridView1);
		// Two rows: the song.mp3 file and the Box folder.
		assertEquals(2, rows.getAdapter().getCount());
		screen.findViewById(R.id.btn_add_file).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		// The result lists talk and song; song.mp3 is already taken in the vault, so only talk
		// moves in, and song stays on the device with no row.
		Intent data = new Intent().putExtra("paths", new ArrayList<String>(Arrays.asList(talk.getAbsolutePath(), song.getAbsolutePath())));
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, data);
		idle();
		File hidden = new File(DrawerHomeActivity.HIDE_PATH, "talk.mp3");
		assertTrue(hidden.exists());
		assertEquals(talk.getAbsolutePath(), db.getRealPathFromFileName("talk.mp3"));
		assertTrue(song.exists());
		assertEquals(null, db.getRealPathFromFileName("song.mp3"));
		assertEquals(3, rows.getAdapter().getCount());

		// renaming onto a taken name is refused
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 2);
		// Row 2 is talk.mp3, which becomes Tune.mp3.
		dialog(R.id.button3, "tune");
		hidden = new File(DrawerHomeActivity.HIDE_PATH, "Tune.mp3");
		assertTrue(hidden.exists());
		rows = (AbsListView) screen.findViewById(R.id.gridView1);
		// Renaming row 1 to the same name is refused, and song.mp3 keeps its name.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		dialog(R.id.button3, "tune");
		assertEquals("Error!! File already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(junk.exists());
		ShadowDialog.getLatestDialog().dismiss();

		// a move back that fails keeps the hidden file, and the unrecorded file stays in its folder
		assertTrue(talk.createNewFile());
		screen.findViewById(R.id.btn_select_file).performClick();
		idle();
		// Rows 0 and 2 are chosen; the asserts show that Tune.mp3 and its row survive the failed
		// restore and that loose.mp3 stays in Box.
		VideoVaultTest.tapRow(rows, 0, R.id.rl_all);
		VideoVaultTest.tapRow(rows, 2, R.id.rl_all);
		screen.findViewById(R.id.btn_delete_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idle();
		assertTrue(hidden.exists());
		assertEquals(talk.getAbsolutePath(), db.getRealPathFromFileName("Tune.mp3"));
		assertTrue(loose.exists());
		// Slide menu entry 2 starts NotesActivity and switches HIDE_PATH to the Nots folder.
		screen.onSlideMenuItemClick(2);
		assertEquals(NotesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(DrawerHomeActivity.HIDE_PATH.endsWith("/Nots"));
	}
}
