package com.velrolor.app.android.utils;

import android.os.Environment;

import java.io.File;

public final class DcimFileResolver extends FileResolver {
	@Override
	public File resolve(String fileName) {
		// Resolves a name inside the camera (DCIM) folder. The file does not have to exist.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
	}
}
