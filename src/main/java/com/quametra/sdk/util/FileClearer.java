/*
 * Runnable that deletes the direct entries of one directory; File.delete leaves any non-empty
 * subdirectory in place.
 */
package com.quametra.sdk.util;

import java.io.File;

class FileClearer implements Runnable {

	private final File file;

	FileClearer(File file) {
		this.file = file;
	}

	@Override
	public void run() {

		File[] children = file.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			child.delete();
		}
	}

}
