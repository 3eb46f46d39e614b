/*
 * Non-state events sent to player listeners, each with a fixed int value. CONTINUE_TIME_DIALOG
 * also carries a continue time set right before dispatch.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

public enum DogPlayerEvent {
    // CAPTURE=========================
    DETECT_CAPTURE(3),
    CANCEL_DETECT_CAPTURE(4),

    // EVENT=========================
    CONTINUE_TIME_DIALOG(5);

    private final int value;
    /**
     * Lives on the enum constant itself, so every use of CONTINUE_TIME_DIALOG sees the last value
     * set.
     */
    private long continueTime;

    private DogPlayerEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setContinueTime(long continueTime) {
        this.continueTime = continueTime;
    }

    public long getContinueTime() {
        return continueTime;
    }
}
