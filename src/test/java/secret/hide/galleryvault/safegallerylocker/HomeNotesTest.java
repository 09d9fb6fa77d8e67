/*
 * Drives the vault home screen through Robolectric to check section navigation and the notes
 * section. Each section is reached first by its home tile and then by its drawer item. Every visit
 * is checked against the shared static DrawerHomeActivity.HIDE_PATH, which must end in that
 * section's folder and exist as a directory. Notes are created, edited, refused as duplicates and
 * deleted by launching ViewNoteActivity from the intent the home screen started, then pausing and
 * resuming the home controller before the database and the ListView adapter are compared. A
 * further test makes the process look cached and checks that the note, home and start screens all
 * finish.
 */
package secret.hide.galleryvault.safegallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import secret.hide.galleryvault.safegallerylocker.locksystem.MyAppLockService;
import secret.hide.galleryvault.safegallerylocker.sidedrawer.SlideMenu;
import secret.hide.galleryvault.safegallerylocker.startmenu.StartActivity;

public class HomeNotesTest extends VaultTest {

	/**
	 * Checks the static HIDE_PATH left by the last navigation. Its tail must be the locker folder
	 * plus the given section folder, and the folder must already exist on disk, so this has to be
	 * called after the section is shown.
	 */
	private void assertSection(String folder) {
		assertTrue(DrawerHomeActivity.HIDE_PATH.endsWith("/locker1234/" + folder));
		assertTrue(new File(DrawerHomeActivity.HIDE_PATH).isDirectory());
	}

	@Test
	public void tilesAndDrawerOpenEachSectionAndBackReturnsHome() {
		// As the assertion below shows, the vault starts on the home fragment and has already
		// started MyAppLockService. getNextStartedService consumes that entry, so it can be read
		// only once.
		assertTrue(shown() instanceof HomeFragment);
		Intent lockService = shadowOf(home.get().getApplication()).getNextStartedService();
		assertEquals(MyAppLockService.class.getName(), lockService.getComponent().getClassName());
		// The four arrays are parallel: index i pairs a home tile, its drawer item, the fragment
		// class it must show and the folder HIDE_PATH must end in. For example, index 2 is the
		// notes tile, d_notes, FragmentNotes and Nots.
		int[] tiles = { R.id.lay_images, R.id.lay_video, R.id.lay_notes, R.id.lay_audio };
		int[] items = { R.id.d_image, R.id.d_video, R.id.d_notes, R.id.d_Audio };
		Class<?>[] sections = { FragmentImages.class, FragmentVideo.class, FragmentNotes.class, FragmentAudio.class };
		String[] folders = { "Imgs", "Vdos", "Nots", "Odos" };
		NavigationView nav = (NavigationView) home.get().findViewById(R.id.navigation_view);
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(sections[i], tile(tiles[i]).getClass());
			assertSection(folders[i]);
			// Back from a section must restore the home fragment, so the drawer check for the same
			// index also starts from home.
			home.get().onBackPressed();
			assertTrue(shown() instanceof HomeFragment);

			// performIdentifierAction runs the drawer item's handler as a tap would. The header
			// click below is the second route back to the home fragment.
			nav.getMenu().performIdentifierAction(items[i], 0);
			assertEquals(sections[i], shown().getClass());
			assertSection(folders[i]);
			home.get().findViewById(R.id.header_click).performClick();
			assertTrue(shown() instanceof HomeFragment);
		}
	}

	/**
	 * Opens an editor from the given intent, types the text and leaves with back. Back is the only
	 * step taken between typing and the caller's assertions, so saving or refusing happens there.
	 * Pausing and resuming home afterwards comes before the list is checked.
	 */
	private ViewNoteActivity openNote(Intent it, String text) {
		ViewNoteActivity note = Robolectric.buildActivity(ViewNoteActivity.class, it).setup().get();
		((EditText) note.findViewById(R.id.textView_note)).setText(text);
		note.onBackPressed();
		home.pause().resume();
		return note;
	}

	/**
	 * Taps the static add button and returns the intent it started, which openNote uses to launch
	 * an empty editor. Callers open the notes tile first.
	 */
	private Intent addNote() {
		DrawerHomeActivity.addFolder.performClick();
		return shadowOf(home.get()).getNextStartedActivity();
	}

	@Test
	public void noteIsCreatedEditedRefusedAsDuplicateAndDeleted() {
		tile(R.id.lay_notes);
		ListView lv = (ListView) home.get().findViewById(R.id.listView1);
		DbNotes db = new DbNotes(home.get(), DrawerHomeActivity.lockerName);
		// A note made only of spaces is not stored, so the table stays empty.
		openNote(addNote(), "   ");
		assertEquals(0, db.getAllNotes().size());
		// Saving the same text twice keeps one row and shows the duplicate toast. Both the
		// database and the adapter then hold exactly one note.
		openNote(addNote(), "Buy milk");
		openNote(addNote(), "Buy milk");
		assertEquals("Error saving note. Duplicate Entry not allowed with same note", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getAllNotes().size());
		assertEquals(1, lv.getAdapter().getCount());

		// Row views are fetched only after idle(). Tapping row 0 must start the editor for result,
		// carrying the stored text in the message extra.
		idle();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent edit = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		assertEquals("Buy milk", edit.getStringExtra("message"));
		// Editing through that intent replaces the text in place, both in the database and in the
		// adapter item.
		openNote(edit, "Buy bread");
		assertEquals("Buy bread", db.getAllNotes().get(0).note);
		assertEquals("Buy bread", ((NotesModel) lv.getAdapter().getItem(0)).note);

		// With two notes, changing the second to the first one's text must fail with an update
		// error and leave the second note unchanged at index 1.
		openNote(addNote(), "Call mum");
		idle();
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		openNote(shadowOf(home.get()).getNextStartedActivityForResult().intent, "Buy bread");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error updating note."));
		assertEquals("Call mum", db.getAllNotes().get(1).note);

		// Deleting goes through a confirmation dialog, and its OK button removes the row. The
		// remaining note then moves to position 0.
		idle();
		lv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertEquals(1, db.getAllNotes().size());
		idle();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("Call mum", shadowOf(home.get()).getNextStartedActivityForResult().intent.getStringExtra("message"));
		// Deleting the last note empties both the table and the adapter.
		lv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertEquals(0, db.getAllNotes().size());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void openNoteClosesWithTheVaultWhenAnotherAppComesToTheFront() throws Exception {
		// StartActivity is built first so that it can also be checked as finishing when the vault
		// closes.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		tile(R.id.lay_notes);
		// Reset so that the close-down path meets no NotesActivity instance.
		NotesActivity.notesAct = null;
		ActivityController<ViewNoteActivity> note = Robolectric.buildActivity(ViewNoteActivity.class, addNote()).setup();
		// since Android 5.0 the task list holds only the app's own tasks, so the note stays on top
		// of it; only the process shows that another app came to the front
		ActivityManager am = (ActivityManager) home.get().getSystemService(Context.ACTIVITY_SERVICE);
		// A single task with the note on top and a single process for this package and pid are
		// installed in the shadow ActivityManager. IMPORTANCE_CACHED on that process is the only
		// background signal given.
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		own.topActivity = note.get().getComponentName();
		shadowOf(am).setTasks(Arrays.asList(own));
		ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(home.get().getPackageName(), Process.myPid(), null);
		me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Arrays.asList(me));
		// After pausing the note, the test waits 1500 ms and then idles, so whatever the pause
		// scheduled has run before the three screens are checked.
		note.pause();
		Thread.sleep(1500);
		idle();
		assertTrue(note.get().isFinishing());
		assertTrue(home.get().isFinishing());
		assertTrue(start.isFinishing());
	}

	@Test
	public void notesScreenListsAddsAndSlidesToAnotherSection() {
		// One note is stored directly and HIDE_PATH is set by hand, because NotesActivity is built
		// on its own rather than through a home tile.
		new DbNotes(home.get(), DrawerHomeActivity.lockerName).createNote("Old note", "Jan 1");
		DrawerHomeActivity.HIDE_PATH = home.get().getFilesDir() + "/locker1234/Nots";
		NotesActivity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
		idle();
		assertEquals(1, ((ListView) notes.findViewById(R.id.listView1)).getAdapter().getCount());
		// The add button must start the editor with the new extra set to true.
		notes.findViewById(R.id.btn_add).performClick();
		assertTrue(shadowOf(notes).getNextStartedActivity().getBooleanExtra("new", false));

		// Tapping the slide menu's first child opens it. The second child of its second child
		// starts VideoActivity, switches HIDE_PATH and showing to Vdos, and finishes the notes
		// screen.
		SlideMenu slide = (SlideMenu) notes.findViewById(R.id.slideMenu);
		slide.getChildAt(0).performClick();
		assertTrue(slide.isOpen());
		((ViewGroup) slide.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(VideoActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
		assertSection("Vdos");
		assertEquals("Vdos", DrawerHomeActivity.showing);
		assertTrue(notes.isFinishing());
	}
}
