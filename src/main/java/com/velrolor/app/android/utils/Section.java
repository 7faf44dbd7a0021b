/*
 * Groups an ordered list of TextGroup entries under a title. getGroups returns the live list
 * itself, so changes made through it change the section.
 */
package com.velrolor.app.android.utils;

import java.util.ArrayList;

public class Section {
	private String title;
	private final ArrayList<TextGroup> groups = new ArrayList<TextGroup>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void addGroup(TextGroup group) {
		this.groups.add(group);
	}

	public String getTitle() {
		return this.title;
	}

	public ArrayList<TextGroup> getGroups() {
		return this.groups;
	}
}
