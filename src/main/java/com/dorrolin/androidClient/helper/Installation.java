/*
 * Gives each installation a stable id. The first call writes a random UUID to the file
 * INSTALLATION under the app's files directory. Later calls read it back once and cache it in sID.
 * Uninstalling removes that directory, so a reinstall gets a new id.
 */
package com.dorrolin.androidClient.helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Id of this installation: a random UUID written once to the app's files directory and read back
 * afterwards.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	private static String sID = null;

	/**
	 * synchronized, so two first calls cannot both create the file with different ids; an
	 * IOException becomes an unchecked RuntimeException.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			// The file length sets the buffer size, so the 36-character UUID text is read whole.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} finally {
			f.close();
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}
}
