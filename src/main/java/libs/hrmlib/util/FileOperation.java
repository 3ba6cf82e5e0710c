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
	 * An existing dst stays unless overwrite is true.
	 */
	public static boolean movefile(String src, String dst, boolean overwrite) {
		File dstFile = new File(dst);
		if (dstFile.exists() && (!overwrite || !dstFile.delete())) {
			return false;
		}
		return new File(src).renameTo(dstFile);
	}

	public static boolean copyfile(String src, String dst) {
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
}
