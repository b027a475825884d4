package com.quametra.sdk.util;

import java.io.File;

class FileClearer implements Runnable {

	private final File file;

	FileClearer(File file) {
		this.file = file;
	}

	@Override
	public void run() {

		for (File child : file.listFiles()) {
			child.delete();
		}
	}

}
