/*
 * Interface fields are implicitly public static final, so CLIENT_ID is a constant string shared by
 * every implementer.
 */
package kr.obdafen.main.player.zoneplayer.settings;

public interface ClientSettings {

    /*******************************************************************************************************************
     * init ClientSettings
     ******************************************************************************************************************/
    String CLIENT_ID                = "1";
}
