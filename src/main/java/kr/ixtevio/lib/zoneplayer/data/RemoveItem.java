/*
 * Holds the identifiers and callback address for one deletion, set by the constructor as public
 * mutable fields.
 */
package kr.ixtevio.lib.zoneplayer.data;

/**
 * 내용 : 삭제를 위한 item 변수
 */

public class RemoveItem {
    public String siteID;
    public String userID;
    public String callbackURL;
    public String courseID;
    public String lectureID;
    public String extInfo;

    /**
     * Starts as "1", matching BaseInterface.TRUE; the constructor leaves it unchanged.
     */
    public String result = "1";

    public RemoveItem(String siteID, String userID, String callbackURL, String courseID, String lectureID, String extInfo) {
        this.siteID = siteID;
        this.userID = userID;
        this.callbackURL = callbackURL;
        this.courseID = courseID;
        this.lectureID = lectureID;
        this.extInfo = extInfo;
    }
}
