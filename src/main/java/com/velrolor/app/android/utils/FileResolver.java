package com.velrolor.app.android.utils;

import java.io.File;

/**
 * Turns a file name into a file inside a folder that each subclass chooses.
 */
public abstract class FileResolver {
	public abstract File resolve(String fileName);
}
