package wa.android.crm.commonform.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads a file's bytes (empty when it cannot be read).
 */
public class ReadUtil {

	public static byte[] writeToXml(String fullPath) {
		try {
			return Files.readAllBytes(new File(fullPath).toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
