/*
 * Lets a display component receive the player it should show.
 */
package kr.co.ixtevio.zoneplayer.core;

public interface ZoneplayerDisplay {
    public void setMpegPlayer(Zoneplayer player);
}
