/*
 * Holds one member's fields, all set once through the constructor and never changed. Several
 * accessors are aliases that return the same field: bio id and legis num, image and photo URL,
 * name and display name, details and party-and-state. Changing what one of these fields holds
 * changes what both of its names return.
 */
package com.velrolor.app.android.utils;

/**
 * One member of Congress as LegislatorList builds it. Several getters return the same value under
 * the names the list and details screens read.
 */
public class Legislator {
	/**
	 * Returned both as the bio id and as the legis num.
	 */
	private final String bioId;
	private final String imageUrl;
	private final String name;
	private final String fullName;
	private final String partyAndState;
	private final String officeAddress;
	private final String phone;
	private final String facebook;
	private final String twitter;
	private final String youtube;
	private final String chamber;
	private final String lastName;
	private final String district;
	private final String website;
	private final String stateRank;

	/**
	 * name is the display name ("Sen. First Last"), partyAndState e.g. "D-CA", stateRank "junior",
	 * "senior" or empty.
	 */
	public Legislator(String bioId, String imageUrl, String name, String fullName, String partyAndState, String officeAddress,
			String phone, String facebook, String twitter, String youtube, String chamber, String lastName,
			String district, String website, String stateRank) {
		// All fifteen parameters are Strings taken by position, so two swapped arguments in a
		// caller still compile and silently store values in the wrong fields.
		this.bioId = bioId;
		this.imageUrl = imageUrl;
		this.name = name;
		this.fullName = fullName;
		this.partyAndState = partyAndState;
		this.officeAddress = officeAddress;
		this.phone = phone;
		this.facebook = facebook;
		this.twitter = twitter;
		this.youtube = youtube;
		this.chamber = chamber;
		this.lastName = lastName;
		this.district = district;
		this.website = website;
		this.stateRank = stateRank;
	}

	public String getBioId() {
		return bioId;
	}

	/**
	 * Same value as getBioId.
	 */
	public String getLegisNum() {
		return bioId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Same value as getImageUrl.
	 */
	public String getPhotoUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same value as getName.
	 */
	public String getDisplayName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	/** The party and state. */
	public String getDetails() {
		return partyAndState;
	}

	public String getPartyAndState() {
		return partyAndState;
	}

	public String getOfficeAddress() {
		return officeAddress;
	}

	public String getPhone() {
		return phone;
	}

	public String getFacebook() {
		return facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getYoutube() {
		return youtube;
	}

	public String getLastName() {
		return lastName;
	}

	public String getDistrict() {
		return district;
	}

	public String getWebsite() {
		return website;
	}

	public String getStateRank() {
		return stateRank;
	}
}
