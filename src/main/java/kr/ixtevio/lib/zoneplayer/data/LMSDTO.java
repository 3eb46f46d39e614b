/*
 * Carries one playback-report record as plain fields with getters and setters. Gson maps each
 * annotated field to a hyphenated JSON key, while lmsUrl, lmsTime and rate fall back to their Java
 * field names as keys. Gson reads and writes the fields directly, so the accessors never change
 * the JSON shape, and toString renders every field on one line for logging. No field is checked or
 * defaulted beyond Java's zero and null.
 */
package kr.ixtevio.lib.zoneplayer.data;

import com.google.gson.annotations.SerializedName;

public class LMSDTO {

    /**
     * Gson needs a JSON number here; a missing or null lms-id leaves 0, and text that is not a
     * whole number makes Gson throw.
     */
    @SerializedName("lms-id")
    private int lmsID;

    @SerializedName("site-id")
    private String siteId;

    @SerializedName("user-id")
    private String userId;

    @SerializedName("course-id")
    private String courseId;

    @SerializedName("lecture-id")
    private String lectureId;

    /**
     * No SerializedName, so these two travel under the keys lmsUrl and lmsTime; a payload using
     * lms-url or lms-time, the spellings in IntentDataDefine, leaves them null.
     */
    private String lmsUrl;
    private String lmsTime;

    @SerializedName("ext-info")
    private String extInfo;

    @SerializedName("network")
    private String network;

    @SerializedName("play-status")
    private String playStatus;

    @SerializedName("play-mode")
    private String playMode;

    @SerializedName("start-time-stamp")
    private String startTimeStamp;

    @SerializedName("end-time-stamp")
    private String endTimeStamp;

    /**
     * The three int time fields share the 0 default of lms-id when their keys are absent, so 0
     * cannot be told apart from a missing value.
     */
    @SerializedName("duration-time")
    private int durationTime;

    /**
     * Named currentTime in Java but exchanged as play-cur-time, the same key as
     * IntentDataDefine.PLAY_CUR_TIME; renaming the field does not change the JSON.
     */
    @SerializedName("play-cur-time")
    private int currentTime;

    @SerializedName("progress-time")
    private int progressTime;

    /**
     * Unlike duration-time, normal-time and rate-time stay as text, so any arithmetic on them
     * needs parsing by the caller.
     */
    @SerializedName("normal-time")
    private String normalTime;

    @SerializedName("rate-time")
    private String rateTime;

    /**
     * The whole bookmark list travels as a single string value rather than a JSON array, so its
     * inner format is up to whoever fills it.
     */
    @SerializedName("bookmark-list")
    private String bookmarkList;

    @SerializedName("device-info")
    private String deviceInfo;

    @SerializedName("device-os")
    private String deviceOs;

    /**
     * The key device-os-version differs from os-version in IntentDataDefine, so the two do not
     * share a key.
     */
    @SerializedName("device-os-version")
    private String deviceOsVersion;

    @SerializedName("app-version")
    private String appVersion;

    /**
     * Key is the field name rate, which equals IntentDataDefine.RATE.
     */
    private String rate;

    @SerializedName("video-quality")
    private String videoQuality;

    @SerializedName("subtitles-title")
    private String subtitlesTitle;


    /**
     * Plain accessors from here on: no checks, trimming or conversion, so a setter accepts null or
     * negative times as given.
     */
    public int getLmsID() {
        return lmsID;
    }

    public void setLmsID(int lmsID) {
        this.lmsID = lmsID;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public String getLmsUrl() {
        return lmsUrl;
    }

    public void setLmsUrl(String lmsUrl) {
        this.lmsUrl = lmsUrl;
    }

    public String getLmsTime() {
        return lmsTime;
    }

    public void setLmsTime(String lmsTime) {
        this.lmsTime = lmsTime;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(String playStatus) {
        this.playStatus = playStatus;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    /**
     * Returns the value exchanged as play-cur-time, not anything read from the device clock.
     */
    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getProgressTime() {
        return progressTime;
    }

    public void setProgressTime(int progressTime) {
        this.progressTime = progressTime;
    }

    public String getNormalTime() {
        return normalTime;
    }

    public void setNormalTime(String normalTime) {
        this.normalTime = normalTime;
    }

    public String getRateTime() {
        return rateTime;
    }

    public void setRateTime(String rateTime) {
        this.rateTime = rateTime;
    }

    public String getBookmarkList() {
        return bookmarkList;
    }

    public void setBookmarkList(String bookmarkList) {
        this.bookmarkList = bookmarkList;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

    public String getSubtitlesTitle() {
        return subtitlesTitle;
    }

    public void setSubtitlesTitle(String subtitlesTitle) {
        this.subtitlesTitle = subtitlesTitle;
    }


    /**
     * Ints appear bare and most strings in single quotes, but normalTime and rateTime are printed
     * unquoted even though they are strings; null fields print as null.
     */
    @Override
    public String toString() {
        return "LMSDTO{" +
                "lmsID=" + lmsID +
                ", siteId='" + siteId + '\'' +
                ", userId='" + userId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", lectureId='" + lectureId + '\'' +
                ", lmsUrl='" + lmsUrl + '\'' +
                ", lmsTime='" + lmsTime + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", network='" + network + '\'' +
                ", playStatus='" + playStatus + '\'' +
                ", playMode='" + playMode + '\'' +
                ", startTimeStamp='" + startTimeStamp + '\'' +
                ", endTimeStamp='" + endTimeStamp + '\'' +
                ", durationTime=" + durationTime +
                ", currentTime=" + currentTime +
                ", progressTime=" + progressTime +
                ", normalTime=" + normalTime +
                ", rateTime=" + rateTime +
                ", bookmarkList='" + bookmarkList + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", deviceOs='" + deviceOs + '\'' +
                ", deviceOsVersion='" + deviceOsVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", rate='" + rate + '\'' +
                ", videoQuality='" + videoQuality + '\'' +
                ", subtitlesTitle='" + subtitlesTitle + '\'' +
                '}';
    }

}
