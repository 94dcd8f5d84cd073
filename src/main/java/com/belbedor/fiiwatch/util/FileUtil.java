/*
 * Appends timestamped lines to one of two log files in a "FiiWatch" folder on external storage.
 * append is synchronized, so concurrent callers never interleave within a file.
 */
package com.belbedor.fiiwatch.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to log files under external storage (best effort: a failure is only logged).
 */
public class FileUtil {
	private static final String DIR = "FiiWatch";

	public static void WriteLogs(String text) {
		append("log.txt", text);
	}

	public static void WriteDataLogs(String text) {
		append("data_log.txt", text);
	}

	private static synchronized void append(String name, String text) {
		File dir = new File(Environment.getExternalStorageDirectory(), DIR);
		FileWriter writer = null;
		try {
			// If the folder is missing and cannot be created, the line is dropped with nothing
			// logged.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// The true flag opens the file in append mode, so each call adds to the end of the
			// file.
			writer = new FileWriter(new File(dir, name), true);
			// Each line is prefixed with the current local time.
			writer.write(new SimpleDateFormat(DateUtil.default_pattern, Locale.US).format(new Date()) + " " + text + "\n");
		} catch (IOException e) {
			LogUtil.d("FileUtil", e.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
