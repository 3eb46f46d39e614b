/*
 * Gives the player its feature switches and parsing options as defaults that subclasses can
 * override. Unlike the abstract settings classes, it can be registered as is. The first non-null
 * object passed to instance(PlayerSettings) stays for the life of the process, and instance()
 * returns null before that.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;

public class PlayerSettings {
    private static PlayerSettings INSTANCE = null;
    public static synchronized PlayerSettings instance() {
        return INSTANCE;
    }
    public static synchronized PlayerSettings instance(PlayerSettings playerSettings) {
        if (INSTANCE == null)
            INSTANCE = playerSettings;
        return INSTANCE;
    }

    public int getValueDialogDRMError() { return 2; }

    public boolean getUsePopupPlayerMenu() { return true; }
    public boolean getUseSoundPlayerMenu() { return true; }

    public boolean getUseDialogDRMError() { return false; }

    public boolean getAutoNextMediaSourceWithoutDialog() { return false; }

    // Override to supply a custom continue-playback message; null by default
    public String getDialogPlayContinueMessage(Context context, ZonePlayerData data, final String title) { return null; }

    public boolean getUseNextSource() { return true; }

    public boolean getUsePrevSource() { return true; }

    public boolean getParseDownloadPlayDataIsCert() { return true; }

    public boolean getUseMediaRounter() { return true; }

    public boolean getUseHDMIReceiver() { return true; }

    /**
     * The charset is returned as a plain name string, so a misspelled override is not caught at
     * compile time.
     */
    public String getParsePlayDataDecode() { return "UTF-8"; }

    public String getLMSTimerTaskCodeFalse() { return "-1"; }

    public boolean getUseParseDRMPlainResponse() { return false; }

    public boolean getAllowDataNetworkDefault() {
        return true;
    }

}
