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
	public String getScheduleEventsCount() {
		return scheduleEventsCount;
	}

	public void setScheduleEventsCount(String scheduleEventsCount) {
		this.scheduleEventsCount = scheduleEventsCount;
	}

	/** The talking points count. */
	public String getTalkingPointsCount() {
		return talkingPointsCount;
	}

	public void setTalkingPointsCount(String talkingPointsCount) {
		this.talkingPointsCount = talkingPointsCount;
	}

	/** The talking points share flag. */
	public String getTalkingPointsShare() {
		return talkingPointsShare;
	}

	public void setTalkingPointsShare(String talkingPointsShare) {
		this.talkingPointsShare = talkingPointsShare;
	}

	/** The feedback count. */
	public String getFeedbackCount() {
		return feedbackCount;
	}

	public void setFeedbackCount(String feedbackCount) {
		this.feedbackCount = feedbackCount;
	}

	/** The feedback share flag. */
	public String getFeedbackShare() {
		return feedbackShare;
	}

	public void setFeedbackShare(String feedbackShare) {
		this.feedbackShare = feedbackShare;
	}

	/** The videos count. */
	public String getVideosCount() {
		return videosCount;
	}

	public void setVideosCount(String videosCount) {
		this.videosCount = videosCount;
	}

	/** True once the response names social networks to share on. */
	public boolean isSocialShareEnabled() {
		return socialShareEnabled;
	}

	public void enableSocialShare() {
		this.socialShareEnabled = true;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	/** True once the response has a directory section. */
	public boolean isDirectoryEnabled() {
		return directoryEnabled;
	}

	public void enableDirectory() {
		this.directoryEnabled = true;
	}

	/** The directory's state_legislator_directory setting. */
	public String getStateLegislatorDirectory() {
		return stateLegislatorDirectory;
	}

	public void setStateLegislatorDirectory(String stateLegislatorDirectory) {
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

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	/** The directory type. */
	public String getDirectoryType() {
		return directoryType;
	}

	public void setDirectoryType(String directoryType) {
		this.directoryType = directoryType;
	}

	public void setDirectoryCode(String directoryCode) {
		this.directoryCode = directoryCode;
	}

	/** The directory's server address. */
	public String getServerUrl() {
		return directoryUrl;
	}

	public String getBaseUrl() {
		return directoryUrl;
	}

	public void setDirectoryUrl(String directoryUrl) {
		this.directoryUrl = directoryUrl;
	}

	public void setStaffDirectoryCount(String staffDirectoryCount) {
		this.staffDirectoryCount = staffDirectoryCount;
	}

	public void setStaffDirectoryShare(String staffDirectoryShare) {
		this.staffDirectoryShare = staffDirectoryShare;
	}

	/** The take action count. */
	public String getTakeActionCount() {
		return takeActionCount;
	}

	public void setTakeActionCount(String takeActionCount) {
		this.takeActionCount = takeActionCount;
	}

	/** The take action share flag. */
	public String getTakeActionShare() {
		return takeActionShare;
	}

	public void setTakeActionShare(String takeActionShare) {
		this.takeActionShare = takeActionShare;
	}

	/** The live_updates setting. */
	public String getLiveUpdates() {
		return liveUpdates;
	}

	public void setLiveUpdates(String liveUpdates) {
		this.liveUpdates = liveUpdates;
	}

	/** The maps setting. */
	public String getMaps() {
		return maps;
	}

	public void setMaps(String maps) {
		this.maps = maps;
	}

	/** The title for alerts. */
	public String getAlertTitle() {
		return alertTitle;
	}

	public String getAppTitle() {
		return alertTitle;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	/** The analytics tracking id. */
	public String getAnalyticsId() {
		return analyticsId;
	}

	public String getTrackingId() {
		return analyticsId;
	}

	public void setAnalyticsId(String analyticsId) {
		this.analyticsId = analyticsId;
	}
}
