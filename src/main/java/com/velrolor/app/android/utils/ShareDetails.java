package com.velrolor.app.android.utils;

/**
 * The app configuration that AppInfoTask fills from the app info response. Each field keeps the
 * text of one setting; several getters read the same field under the names their screens use.
 */
public class ShareDetails {
	private String scheduleEventsCount;
	private String talkingPointsCount;
	private String talkingPointsShare;
	private String feedbackCount;
	private String feedbackShare;
	private String videosCount;
	private boolean socialShareEnabled;
	private String[] tags;
	private boolean directoryEnabled;
	private String stateLegislatorDirectory;
	private String apiKey;
	private String directoryType;
	private String directoryCode;
	private String directoryUrl;
	private String staffDirectoryCount;
	private String staffDirectoryShare;
	private String takeActionCount;
	private String takeActionShare;
	private String liveUpdates;
	private String maps;
	private String alertTitle;
	private String analyticsId;

	/** The schedule_events count. */
	public String getTitle() {
		return scheduleEventsCount;
	}

	public void setTitle(String scheduleEventsCount) {
		this.scheduleEventsCount = scheduleEventsCount;
	}

	/** The talking points count. */
	public String getAuthorName() {
		return talkingPointsCount;
	}

	public void setAuthorName(String talkingPointsCount) {
		this.talkingPointsCount = talkingPointsCount;
	}

	/** The talking points share flag. */
	public String getTalkingPointsShare() {
		return talkingPointsShare;
	}

	public void setImageUrl(String talkingPointsShare) {
		this.talkingPointsShare = talkingPointsShare;
	}

	/** The feedback count. */
	public String getSourceUrl() {
		return feedbackCount;
	}

	public void setSourceUrl(String feedbackCount) {
		this.feedbackCount = feedbackCount;
	}

	/** The feedback share flag. */
	public String getFeedbackShare() {
		return feedbackShare;
	}

	public void setCaption(String feedbackShare) {
		this.feedbackShare = feedbackShare;
	}

	/** The videos count. */
	public String getFooter() {
		return videosCount;
	}

	public void setFooter(String videosCount) {
		this.videosCount = videosCount;
	}

	/** True once the response names social networks to share on. */
	public boolean isEnabled() {
		return socialShareEnabled;
	}

	public void enable() {
		this.socialShareEnabled = true;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	/** True once the response has a directory section. */
	public boolean isShared() {
		return directoryEnabled;
	}

	public void markShared() {
		this.directoryEnabled = true;
	}

	/** The directory's state_legislator_directory setting. */
	public String getDescription() {
		return stateLegislatorDirectory;
	}

	public void setDescription(String stateLegislatorDirectory) {
		this.stateLegislatorDirectory = stateLegislatorDirectory;
	}

	/** The directory's API key. */
	public String getApiKey() {
		return apiKey;
	}

	public String getOpenStateApiKey() {
		return apiKey;
	}

	public String getOpenStateKey() {
		return apiKey;
	}

	public void setLocation(String apiKey) {
		this.apiKey = apiKey;
	}

	/** The directory type. */
	public String getThumbnail() {
		return directoryType;
	}

	public void setThumbnail(String directoryType) {
		this.directoryType = directoryType;
	}

	public void setCategory(String directoryCode) {
		this.directoryCode = directoryCode;
	}

	/** The directory's server address. */
	public String getServerUrl() {
		return directoryUrl;
	}

	public String getBaseUrl() {
		return directoryUrl;
	}

	public void setLanguage(String directoryUrl) {
		this.directoryUrl = directoryUrl;
	}

	public void setContent(String staffDirectoryCount) {
		this.staffDirectoryCount = staffDirectoryCount;
	}

	public void setSummary(String staffDirectoryShare) {
		this.staffDirectoryShare = staffDirectoryShare;
	}

	/** The take action count. */
	public String getSubtitle() {
		return takeActionCount;
	}

	public void setSubtitle(String takeActionCount) {
		this.takeActionCount = takeActionCount;
	}

	/** The take action share flag. */
	public String getTakeActionShare() {
		return takeActionShare;
	}

	public void setHeading(String takeActionShare) {
		this.takeActionShare = takeActionShare;
	}

	/** The live_updates setting. */
	public String getExcerpt() {
		return liveUpdates;
	}

	public void setExcerpt(String liveUpdates) {
		this.liveUpdates = liveUpdates;
	}

	/** The maps setting. */
	public String getUrl() {
		return maps;
	}

	public void setUrl(String maps) {
		this.maps = maps;
	}

	/** The title for alerts. */
	public String getAlertTitle() {
		return alertTitle;
	}

	public String getAppTitle() {
		return alertTitle;
	}

	public void setOwnerName(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	/** The analytics tracking id. */
	public String getOwnerId() {
		return analyticsId;
	}

	public String getAnalyticsId() {
		return analyticsId;
	}

	public String getTrackingId() {
		return analyticsId;
	}

	public void setOwnerId(String analyticsId) {
		this.analyticsId = analyticsId;
	}
}
