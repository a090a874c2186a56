/*
 * Static helpers that create a directory on demand, build a random file path inside it, and wrap a
 * file as a file Uri.
 */
package sizing;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import lombok.SneakyThrows;

public abstract class FileUtils {

	@SneakyThrows
	public static File ensureDirectory(File directory) {

		if (!directory.isDirectory()) {

			// SneakyThrows lets this checked IOException escape even though the method declares no
			// throws clause.
			if (!directory.mkdirs()) {

				throw new IOException("Couldn't create directory '" + directory + "'");
			}
		}

		return directory;
	}

	public static String uniqueName(File directory, String extension) {

		ensureDirectory(directory);

		return directory + File.separator + UUID.randomUUID().toString() + extension;
	}

	public static Uri getUri(File file) {

		return Uri.fromFile(file);
	}
}
