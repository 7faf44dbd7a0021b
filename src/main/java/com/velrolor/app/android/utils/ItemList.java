/*
 * Keeps one static list of Record objects shared across the whole process.
 */
package com.velrolor.app.android.utils;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    public static final List<Record> items = new ArrayList<Record>();
}
