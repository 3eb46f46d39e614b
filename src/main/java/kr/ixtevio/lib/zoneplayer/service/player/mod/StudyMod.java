/*
 * Holds an optional cap, in milliseconds, on how far playback may be sought; SeekMod reads it to
 * clamp targets. enableMaxTime turns the cap on from a seconds string, and disableMaxTime turns it
 * off without clearing the stored value.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

public class StudyMod extends CompatMod {

    private boolean _isUseMaxTime;// 최대 학습 가능 시간
    private long mMaxTime;

    public StudyMod(DogPlayer player) {
        super(player);
    }

    /**
     * Resets only the time; whether the cap is on stays as it was.
     */
    public synchronized void initVariable() {
        mMaxTime = 0;
    }

    private synchronized void setIsUseMaxTime(boolean isUseMaxTime) {
        this._isUseMaxTime = isUseMaxTime;
    }

    public synchronized boolean isUseMaxTime() {
        return _isUseMaxTime;
    }

    public synchronized void setMaxTime2(long maxTime) {
        this.mMaxTime = maxTime;
    }

    public synchronized long getMaxTime() {
        return mMaxTime;
    }

    public synchronized void enableMaxTime(String maxTime) {
        setIsUseMaxTime(true);
        try {
            // Example: "120" gives 120000 ms; a non-numeric or null string throws
            // NumberFormatException and leaves the cap on at 0.
            setMaxTime2(Long.parseLong(maxTime) * 1000);
        } catch (NumberFormatException e) {
            setMaxTime2(0);
        }
    }

    public synchronized void disableMaxTime() {
        setIsUseMaxTime(false);
    }

}
