/*
 * Fixed limits and timings for the player controller; every _MS value is in milliseconds, so a
 * 4000 visible time is four seconds.
 */
package kr.ixtevio.lib.zoneplayer.popup;

public class PlayerPolicyConstant {
    public static final int PLAYER_CONTROLLER_BRIGHTNESS_MAX = 100;
    public static final int PLAYER_CONTROLLER_VISIBLE_TIME_MS = 4000;
    public static final int PLAYER_SEEKING_BUTTON_SEEK_TIME_MS = 30000;
    public static final int PLAYER_FEEDBACK_VISIBLE_TIME_MS = 500;
    public static final int PLAYER_CONTROLLER_COMMENT_LOADMORE_REMAIN_COUNT = 3;
}
