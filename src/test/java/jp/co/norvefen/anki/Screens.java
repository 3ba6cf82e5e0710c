package jp.co.norvefen.anki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers that play the user: open a screen as the app does, and lay out the cards folder. */
public class Screens {

	/** Clicks a button on an activity and starts the screen that it asks for. */
	public static <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
		from.findViewById(buttonId).performClick();
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * Empties BASE_PATH and makes each folder given under it. Robolectric gives each test its own
	 * external storage, while BASE_PATH keeps the one of the test that loaded it: the storage is
	 * pointed back there, so that MyAppConfig.BASE_PATH, loaded later, is the same folder.
	 */
	public static void resetCards(String... categories) {
		ShadowEnvironment.setExternalStorageDirectory(new File(MyApplication.BASE_PATH).getParentFile().toPath());
		delete(new File(MyApplication.BASE_PATH));
		for (String category : categories) {
			new File(MyApplication.BASE_PATH + "/" + category).mkdirs();
		}
		new File(MyApplication.BASE_PATH).mkdirs();
	}

	private static void delete(File file) {
		final File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Writes a white card to BASE_PATH/name, modified at the given time, with each mark given as
	 * {x, y, width, height, rgb}.
	 */
	public static File writeCard(String name, long modified, int width, int height, int[]... marks) throws IOException {
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		for (int[] mark : marks) {
			g.setColor(new Color(mark[4]));
			g.fillRect(mark[0], mark[1], mark[2], mark[3]);
		}
		g.dispose();
		final File file = new File(MyApplication.BASE_PATH + "/" + name);
		ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
		file.setLastModified(modified);
		return file;
	}
}
