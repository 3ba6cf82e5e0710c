package libs.hrmlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's card images. Each returns false when the file system refuses.
 */
public class FileOperation {

	public static boolean deletefile(String path) {
		return new File(path).delete();
	}

	/**
	 * An existing dst stays unless overwrite is true. A file moved onto itself stays as it is.
	 */
	public static boolean movefile(String src, String dst, boolean overwrite) {
		if (samefile(src, dst)) {
			return true;
		}
		File dstFile = new File(dst);
		if (dstFile.exists() && (!overwrite || !dstFile.delete())) {
			return false;
		}
		return new File(src).renameTo(dstFile);
	}

	/**
	 * A file copied onto itself stays as it is.
	 */
	public static boolean copyfile(String src, String dst) {
		if (samefile(src, dst)) {
			return true;
		}
		try {
			InputStream in = new FileInputStream(src);
			try {
				OutputStream out = new FileOutputStream(dst);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean samefile(String src, String dst) {
		try {
			return new File(src).getCanonicalFile().equals(new File(dst).getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}
}
