/*
 * Maps a file name to a File inside the shared public Pictures directory on external storage.
 */
package com.velrolor.app.android.utils;

import android.os.Environment;

import java.io.File;

public final class PictureFileStore extends FileResolver {
	@Override
	public File resolve(String fileName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
	}
}
