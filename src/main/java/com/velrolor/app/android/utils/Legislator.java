package com.velrolor.app.android.utils;

/**
 * One member of Congress as LegislatorList builds it. Several getters return the same value under
 * the names the list and details screens read.
 */
public class Legislator {
	private final String bioId;
	private final String imageUrl;
	private final String name;
	private final String state;
	private final String location;
	private final String officeAddress;
	private final String phone;
	private final String facebook;
	private final String twitter;
	private final String youtube;
	private final String chamber;
	private final String lastName;
	private final String district;
	private final String website;
	private final String title;

	/**
	 * name is the display name ("Sen. First Last"), state the full name, location the party and
	 * state ("D-CA"), title the state rank ("junior", "senior" or empty).
	 */
	public Legislator(String bioId, String imageUrl, String name, String state, String location, String officeAddress,
			String phone, String facebook, String twitter, String youtube, String chamber, String lastName,
			String district, String website, String title) {
		this.bioId = bioId;
		this.imageUrl = imageUrl;
		this.name = name;
		this.state = state;
		this.location = location;
		this.officeAddress = officeAddress;
		this.phone = phone;
		this.facebook = facebook;
		this.twitter = twitter;
		this.youtube = youtube;
		this.chamber = chamber;
		this.lastName = lastName;
		this.district = district;
		this.website = website;
		this.title = title;
	}

	public String getBioId() {
		return bioId;
	}

	public String getLegisNum() {
		return bioId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPhotoUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	/** The full name. */
	public String getState() {
		return state;
	}

	/** The party and state. */
	public String getDetails() {
		return location;
	}

	public String getLocation() {
		return location;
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

	/** The state rank. */
	public String getTitle() {
		return title;
	}
}
