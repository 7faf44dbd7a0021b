/*
 * Keeps one static list of arbitrary objects shared across the whole process.
 */
package com.velrolor.app.android.utils;

import java.util.ArrayList;

public class ObjectCache {
    public static final ArrayList<Object> objects = new ArrayList<Object>();
}
