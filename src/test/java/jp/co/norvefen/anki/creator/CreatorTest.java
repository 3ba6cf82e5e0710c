/*
 * Robolectric tests of the card creator, with native graphics so that real images are decoded and
 * encoded. They cover taking a picture, picking one through a test content provider, saving under
 * a name and category, keeping the save dialog and the turn across recreation, and retrying. setUp
 * leaves BASE with Eng/taken.jpg and a 200x100 shot.jpg. creator() starts the activity directly
 * with the IMGPATH and TMPFILE extras, then fires the surface callback that the system would fire.
 */
package jp.co.norvefen.anki.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import jp.co.norvefen.anki.HomeActivityTest;
import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatorTest {
	static final String BASE = MyApplication.BASE_PATH;

	/** The gallery: answers MediaStore's DATA column with the path that the uri names. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.getPath().equals("/none")) {
				return null;
			}
			final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (!uri.getPath().equals("/empty")) {
				cursor.addRow(new Object[] { uri.getPath() });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		Screens.resetCards("Eng");
		// taken.jpg makes "taken" a clashing name in Eng.
		Screens.writeCard("Eng/taken.jpg", 1000000, 8, 6);
		// 200 wide and 100 high, so a turn shows as swapped dimensions.
		Screens.writeCard("shot.jpg", 1000000, 200, 100);
	}

	private static CreatorActivity camera() {
		return Screens.open(HomeActivityTest.launch().get(), R.id.btn_camera, CreatorActivity.class);
	}

	private ActivityController<CreatorActivity> controller;

	private CreatorActivity creator(String path, boolean tmpfile) {
		final Intent intent = new Intent().putExtra("IMGPATH", path).putExtra("TMPFILE", tmpfile);
		// The controller is kept so that a test can recreate the same activity.
		controller = Robolectric.buildActivity(CreatorActivity.class, intent).setup();
		surfaceCreated(controller.get());
		return controller.get();
	}

	/** Plays the system's part: the image's surface is made, as on start and on coming back. */
	private static void surfaceCreated(CreatorActivity creator) {
		final ViewGroup image = (ViewGroup) creator.findViewById(R.id.main_layout);
		// The first child of main_layout is a SurfaceView that is also a SurfaceHolder.Callback.
		final SurfaceView view = (SurfaceView) image.getChildAt(0);
		((android.view.SurfaceHolder.Callback) view).surfaceCreated(view.getHolder());
	}

	/** Presses Save, then fills the dialog. */
	private static String save(CreatorActivity creator, String name, String category) {
		creator.findViewById(R.id.btn_save).performClick();
		ShadowLooper.idleMainLooper();
		return choose(creator, name, category);
	}

	/** Types the name, picks the category and presses OK; gives the tip shown. */
	private static String choose(CreatorActivity creator, String name, String category) {
		// The save dialog is tagged "welcome".
		final ChooseCategoryDialogFragment dialog =
				(ChooseCategoryDialogFragment) creator.getSupportFragmentManager().findFragmentByTag("welcome");
		((EditText) dialog.getView().findViewById(R.id.edit_hostname)).setText(name);
		final Spinner spinner = (Spinner) dialog.getView().findViewById(R.id.spinner1);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Selects the matching category. If none matches, the spinner keeps its current
			// selection.
			if (category.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		dialog.getView().findViewById(R.id.btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		// An accepted save dismisses the dialog, leaving no view, which gives null.
		return dialog.getView() == null ? null : ((TextView) dialog.getView().findViewById(R.id.textview_tips)).getText().toString();
	}

	@Test
	public void shutterSavesThePictureAndOpensTheCreator() throws Exception {
		final CreatorActivity creator = camera();
		final CameraFragment fragment = (CameraFragment) creator.getSupportFragmentManager().findFragmentByTag("camerafragment");
		creator.findViewById(R.id.shutter).performClick();
		// The shutter asks for autofocus first. The focus callback is then fired by hand on the
		// fragment's camera.
		final Camera camera = ReflectionHelpers.getField(fragment, "mCam");
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG bytes of the 200x100 landscape shot, given as the camera's output.
		ImageIO.write(ImageIO.read(new File(BASE + "/shot.jpg")), "jpg", jpeg);
		final Camera.PictureCallback picture = ReflectionHelpers.getField(camera, "mJpegCallback");
		picture.onPictureTaken(jpeg.toByteArray(), camera);

		final Intent started = shadowOf(creator).getNextStartedActivity();
		final String path = started.getStringExtra("IMGPATH");
		// The name is eight digits, an underscore, six digits and .jpg, in BASE itself.
		assertTrue(new File(path).getName().matches("\\d{8}_\\d{6}\\.jpg"));
		assertEquals(BASE, new File(path).getParent());
		// TMPFILE true marks the picture as temporary, and the tests below show save moving such a
		// file and retry deleting it.
		assertTrue(started.getBooleanExtra("TMPFILE", false));
		// Portrait turns the picture to stand upright.
		final Bitmap saved = BitmapFactory.decodeFile(path);
		// The landscape shot is saved with its height greater than its width.
		assertTrue(saved.getHeight() > saved.getWidth());
	}

	@Test
	public void galleryPickOpensTheCreatorAndRyotanReachesTheWeb() {
		// Registers Gallery under the "gallery" authority.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		final CreatorActivity creator = camera();
		creator.findViewById(R.id.garellyBtn).performClick();
		// The gallery button starts an activity for a result, which the test then answers.
		final Intent pick = shadowOf(creator).getNextStartedActivityForResult().intent;
		shadowOf(creator).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/pictures/p.jpg")));
		final Intent started = shadowOf(creator).getNextStartedActivity();
		// IMGPATH is the path from the DATA column. TMPFILE is false because the file is not the
		// app's own.
		assertEquals("/pictures/p.jpg", started.getStringExtra("IMGPATH"));
		assertFalse(started.getBooleanExtra("TMPFILE", true));
		// An image that the gallery gives no file path for opens nothing.
		for (String unknown : new String[] { "content://gallery/none", "content://gallery/empty" }) {
			creator.findViewById(R.id.garellyBtn).performClick();
			shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().setData(Uri.parse(unknown)));
			// The latest screen asked for is still the gallery's own.
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(creator).getNextStartedActivity().getAction());
		}

		creator.findViewById(R.id.ryotanBtn).performClick();
		// The ryotan button opens an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(creator).getNextStartedActivity().getAction());
	}

	@Test
	public void saveRefusesEmptyAndTakenNamesThenMovesTheTemporaryFile() {
		final CreatorActivity creator = creator(BASE + "/shot.jpg", true);
		// An empty name is refused, and so is "taken" because Eng/taken.jpg exists. "new" is
		// accepted: the temporary file is moved, so shot.jpg is gone and the screen closes.
		assertEquals(creator.getString(R.string.dialog_msg_empty_filename), save(creator, "", "Eng"));
		assertEquals(creator.getString(R.string.dialog_msg_same_filename), save(creator, "taken", "Eng"));
		assertEquals(null, save(creator, "new", "Eng"));
		assertTrue(new File(BASE + "/Eng/new.jpg").exists());
		assertFalse(new File(BASE + "/shot.jpg").exists());
		assertTrue(creator.isFinishing());
	}

	@Test
	public void saveDialogSurvivesTurningTheScreen() {
		creator(BASE + "/shot.jpg", true).findViewById(R.id.btn_save).performClick();
		ShadowLooper.idleMainLooper();
		// Recreates the activity while the dialog is up. choose then finds the restored fragment
		// by its tag.
		final CreatorActivity turned = controller.recreate().get();
		assertEquals(null, choose(turned, "new", "Eng"));
		assertTrue(new File(BASE + "/Eng/new.jpg").exists());
	}

	@Test
	public void galleryImageIsCopiedAndStays() throws Exception {
		// picked.jpg sits beside BASE, outside the cards folder.
		final File picked = new File(BASE).getParentFile().toPath().resolve("picked.jpg").toFile();
		Files.copy(new File(BASE + "/shot.jpg").toPath(), picked.toPath());
		// On first use the cards folder is not there yet.
		Screens.resetCards();
		// resetCards with no categories recreates BASE empty, and deleting it makes save create
		// the folder again.
		new File(BASE).delete();
		// The category "Home" saves into BASE itself.
		save(creator(picked.getPath(), false), "copy", "Home");
		assertTrue(new File(BASE + "/copy.jpg").exists());
		// The file is not temporary, so it is copied and its source stays.
		assertTrue(picked.exists());
		picked.delete();

		// A card picked from the gallery and saved under its own name stays as it is.
		final long size = new File(BASE + "/copy.jpg").length();
		// The name clashes only with the source file itself, so it is accepted and the file keeps
		// its length.
		assertEquals(null, save(creator(BASE + "/copy.jpg", false), "copy", "Home"));
		assertEquals(size, new File(BASE + "/copy.jpg").length());
	}

	@Test
	public void rotatedImageIsSavedTurned() {
		final CreatorActivity creator = creator(BASE + "/shot.jpg", true);
		// Turns the 200x100 image.
		creator.findViewById(R.id.btn_rotation).performClick();
		// The screen goes to the background and comes back: the turn stays.
		surfaceCreated(creator);
		// A folder gone by the time OK is pressed: the image can't be written, and the screen stays.
		creator.findViewById(R.id.btn_save).performClick();
		ShadowLooper.idleMainLooper();
		new File(BASE + "/Eng/taken.jpg").delete();
		// Eng is removed after the dialog opened, so it is still listed. The folder is empty once
		// taken.jpg is gone, which lets delete remove it.
		new File(BASE + "/Eng").delete();
		choose(creator, "turned", "Eng");
		// The write fails, so the screen stays open.
		assertFalse(creator.isFinishing());
		// Saving to Home then succeeds with the turn kept: 100 wide and 200 high.
		save(creator, "turned", "Home");
		final Bitmap saved = BitmapFactory.decodeFile(BASE + "/turned.jpg");
		assertEquals(100, saved.getWidth());
		assertEquals(200, saved.getHeight());
	}

	@Test
	public void retryDeletesTheTemporaryFileAndCloses() {
		final CreatorActivity creator = creator(BASE + "/shot.jpg", true);
		// Retry deletes the temporary picture and closes the screen.
		creator.findViewById(R.id.btn_retry).performClick();
		assertFalse(new File(BASE + "/shot.jpg").exists());
		assertTrue(creator.isFinishing());
	}
}
