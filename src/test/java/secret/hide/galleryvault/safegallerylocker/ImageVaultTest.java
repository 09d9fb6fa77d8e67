/*
 * Checks the picture section end to end on a fake media store. Pictures are picked in
 * MultiImageActivity, moved into the hidden folder with their origin recorded by DbHelper, opened
 * in PagerActivity, and then restored or moved into a sub-folder; LazyAdapter and the older
 * ImageActivity are checked too. fillMediaStore installs TestMediaStore before each test and adds
 * three files in two buckets: two in Camera (id 11) and one in Screenshots (id 22). importDog is
 * the shared set-up for the pager tests: it leaves dog.jpg hidden in HIDE_PATH, gone from its
 * origin and listed in DbHelper. openPicture then opens the last entry of the static
 * FragmentImages.list_dirs.
 */
package secret.hide.galleryvault.safegallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import secret.hide.galleryvault.safegallerylocker.lockimages.MultiImageActivity;

public class ImageVaultTest extends VaultTest {
	/**
	 * Files registered in the fake store by fillMediaStore; dog is the one the picker tests
	 * import.
	 */
	File beach, dog, shot;
	DbHelper db;

	@Before
	public void fillMediaStore() throws Exception {
		TestMediaStore.install();
		// The bucket_id and bucket_display_name columns group the files into albums. Beach and dog
		// share bucket 11, so the picker shows two albums with counts 2 and 1.
		beach = TestMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/beach.jpg", "bucket_id", 11L, "bucket_display_name", "Camera");
		dog = TestMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/dog.jpg", "bucket_id", 11L, "bucket_display_name", "Camera");
		shot = TestMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screenshots/shot.png", "bucket_id", 22L, "bucket_display_name", "Screenshots");
		db = new DbHelper(home.get());
	}

	/**
	 * Reads the text of the TextView with the given id inside a grid or list row.
	 */
	private String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Imports the dog picture through the picker, as a person does from the image section. */
	private File importDog() {
		tile(R.id.lay_images);
		home.get().findViewById(R.id.btn_add_file).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(home.get()).getNextStartedActivityForResult();
		MultiImageActivity picker = VideoVaultTest.choose(chooser.intent, "ACTION_MULTI_IMAGE", MultiImageActivity.class);
		AbsListView grid = (AbsListView) picker.findViewById(R.id.gridView1);
		// The grid first lists albums: Camera first with 2 pictures, then Screenshots with 1.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Camera", text(grid.getChildAt(0), R.id.list_gallery_album_tv_albumname));
		assertEquals("2", text(grid.getChildAt(0), R.id.list_gallery_album_tv_count));
		assertEquals("1", text(grid.getChildAt(1), R.id.list_gallery_album_tv_count));
		// Tapping the Camera album switches the same grid to that album's two pictures.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		assertEquals(2, grid.getAdapter().getCount());
		// Confirming with nothing chosen only shows a toast. Choosing item 1 and confirming
		// returns the dog's absolute path in the paths extra.
		picker.findViewById(R.id.button1).performClick();
		assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		picker.findViewById(R.id.button1).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList(dog.getAbsolutePath()), result.getStringArrayListExtra("paths"));
		// Handing the result back to home is what hides the file. Afterwards it exists in
		// HIDE_PATH under the same name and no longer at its origin, and DbHelper maps the name
		// back to the origin path.
		shadowOf(home.get()).receiveResult(chooser.intent, Activity.RESULT_OK, result);
		idle();
		File hidden = new File(DrawerHomeActivity.HIDE_PATH, "dog.jpg");
		assertTrue(hidden.exists());
		assertFalse(dog.exists());
		assertEquals(dog.getAbsolutePath(), db.getRealPathFromFileName("dog.jpg"));
		return hidden;
	}

	private PagerActivity openPicture() {
		// Taps the grid cell at the last index of FragmentImages.list_dirs (for example index 1
		// when two pictures are listed) and builds the PagerActivity from the intent home starts.
		AbsListView grid = (AbsListView) home.get().findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(FragmentImages.list_dirs.size() - 1), FragmentImages.list_dirs.size() - 1, 0);
		Intent it = shadowOf(home.get()).getNextStartedActivity();
		return Robolectric.buildActivity(PagerActivity.class, it).setup().get();
	}

	@Test
	public void importedPictureIsRestoredFromThePager() throws Exception {
		File hidden = importDog();
		// cat.jpg is placed straight into the hidden folder with its own DbHelper row, pointing
		// next to the dog's origin. The section therefore lists two pictures without a second
		// picker run.
		File cat = new File(DrawerHomeActivity.HIDE_PATH, "cat.jpg");
		assertTrue(cat.createNewFile());
		File catOrigin = new File(dog.getParentFile(), "cat.jpg");
		db.insertPath("cat.jpg", catOrigin.getAbsolutePath(), "image/* ", "1");
		// Going home and back into the images tile comes before the pager is opened, so that
		// list_dirs is rebuilt from the folder.
		home.get().findViewById(R.id.header_click).performClick();
		shown();
		tile(R.id.lay_images);
		// opened on the dog, swiped back to the cat, which is restored: the dog shows next
		PagerActivity pager = openPicture();
		ViewPager pages = (ViewPager) pager.findViewById(R.id.viewPager);
		// The pager opens on index 1, the last entry. Moving to index 0 selects the other picture
		// for the first restore.
		assertEquals(1, pages.getCurrentItem());
		pages.setCurrentItem(0);
		// Restoring the picture at index 0 after the OK confirmation writes it back to its
		// recorded origin. The pager stays open at index 0, and list_dirs drops to 1.
		pager.findViewById(R.id.btn_restore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(catOrigin.exists());
		assertFalse(pager.isFinishing());
		assertEquals(0, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(1, FragmentImages.list_dirs.size());
		// Restoring the last picture returns the dog to its origin, removes its DbHelper row,
		// empties list_dirs and finishes the pager.
		pager.findViewById(R.id.btn_restore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(dog.exists());
		assertFalse(hidden.exists());
		assertEquals(null, db.getRealPathFromFileName("dog.jpg"));
		assertEquals(0, FragmentImages.list_dirs.size());
		assertTrue(pager.isFinishing());
	}

	@Test
	public void folderCellReusedFromAFileShowsThePlainTile() {
		// The adapter gets a file cell and a folder cell. The file cell's image is overwritten
		// with the warning drawable and then recycled as convertView for the folder, which must
		// reset it to the backg drawable instead of keeping the earlier image.
		ArrayList<ImageModel> items = new ArrayList<ImageModel>();
		items.add(new ImageModel(beach.getAbsolutePath(), true, null, "beach.jpg", false));
		items.add(new ImageModel(home.get().getFilesDir() + "/Trips", false, null, "Trips", false));
		LazyAdapter lazy = new LazyAdapter(home.get(), items);
		android.view.View cell = lazy.getView(0, null, null);
		((ImageView) cell.findViewById(R.id.imageButton1)).setImageResource(R.drawable.warning);
		cell = lazy.getView(1, cell, null);
		ImageView tile = (ImageView) cell.findViewById(R.id.imageButton1);
		assertEquals(R.drawable.backg, shadowOf(tile.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pictureMovesIntoAFolderOfTheImageSection() {
		File hidden = importDog();
		// A sub-folder inside the images folder gives MoveActivity a second destination.
		File trips = new File(DrawerHomeActivity.HIDE_PATH, "Trips");
		assertTrue(trips.mkdir());
		PagerActivity pager = openPicture();
		pager.findViewById(R.id.btn_move).performClick();
		// The move button starts MoveActivity for result, with the hidden file's path in oldPath.
		ShadowActivity.IntentForResult move = shadowOf(pager).getNextStartedActivityForResult();
		assertEquals(hidden.getAbsolutePath(), move.intent.getStringExtra("oldPath"));
		MoveActivity back = Robolectric.buildActivity(MoveActivity.class, move.intent).setup().get();
		// Leaving the mover with back reports RESULT_CANCELED.
		back.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

		MoveActivity mover = Robolectric.buildActivity(MoveActivity.class, move.intent).setup().get();
		ListView lv = (ListView) mover.findViewById(R.id.listView1);
		// The mover lists two destinations. Entry 1 is the Trips folder, shown relative to the
		// locker as Imgs/Trips, and choosing it moves the file straight away and reports
		// RESULT_OK.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Imgs/Trips", lv.getAdapter().getItem(1));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(mover).getResultCode());
		assertTrue(new File(trips, "dog.jpg").exists());
		assertFalse(hidden.exists());
		// Once the pager receives the OK result, it finishes and list_dirs is empty. The DbHelper
		// row for dog.jpg still maps to the original origin.
		shadowOf(pager).receiveResult(move.intent, Activity.RESULT_OK, null);
		assertTrue(pager.isFinishing());
		assertEquals(0, FragmentImages.list_dirs.size());
		assertEquals(dog.getAbsolutePath(), db.getRealPathFromFileName("dog.jpg"));
	}

	@Test
	public void oldImageScreenOpensPicturesInThePager() throws Exception {
		// ImageActivity is built directly, so the static HIDE_PATH and showing values are assigned
		// by hand.
		DrawerHomeActivity.HIDE_PATH = home.get().getFilesDir() + "/locker1234/Imgs";
		DrawerHomeActivity.showing = "Imgs";
		new File(DrawerHomeActivity.HIDE_PATH, "Trips").mkdirs();
		assertTrue(new File(DrawerHomeActivity.HIDE_PATH, "a.jpg").createNewFile());
		ImageActivity screen = Robolectric.buildActivity(ImageActivity.class).setup().get();
		idle();
		AbsListView grid = (AbsListView) screen.findViewById(R.id.gridView1);
		// The grid holds the Trips folder at 0 and a.jpg at 1. Tapping the picture opens
		// PagerActivity, leaves FragmentImages.index at 1 and keeps both entries in list_dirs.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(PagerActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, FragmentImages.index);
		assertEquals(2, FragmentImages.list_dirs.size());
		// The add button starts a chooser whose wrapped EXTRA_INTENT carries the
		// ACTION_MULTI_IMAGE action.
		screen.findViewById(R.id.btn_add_file).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("ACTION_MULTI_IMAGE", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
