/*
 * Answers the library's PlayerSettings queries with fixed values that switch most optional player
 * features off, while automatic advance and DRM error handling are switched on. The one computed
 * answer is the resume prompt, whose wording depends on the first media URL.
 */
package kr.obdafen.main.player.zoneplayer.settings;

import android.content.Context;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

public class CustomPlayerSettings extends PlayerSettings {

    /*******************************************************************************************************************
     * init PlayerSettings(Get values from here.)
     ******************************************************************************************************************/
    @Override
    public boolean getUsePrevSource() {
        return false;
    }

    @Override
    public boolean getUseNextSource() {
        return false;
    }

    @Override
    public boolean getUseHDMIReceiver() {
        return false;
    }

    @Override
    public boolean getUsePopupPlayerMenu() {
        return false;
    }

    @Override
    public boolean getUseSoundPlayerMenu() {
        return false;
    }

    @Override
    public String getDialogPlayContinueMessage(Context context, ZonePlayerData data, String title) {
        String message;
        // Only element 0 of arrayListMrl is checked, so the list must be non-empty. A URL
        // containing ".mp3" anywhere, such as "a.mp3?t=1", gets the audio wording, and any other
        // URL gets the video wording.
        if(StringUtil.contains(data.arrayListMrl.get(0).url, ".mp3"))
            message = "기존에 재생했던 오디오입니다. " + title + "부터 이어서 재생하시겠습니까?";
        else
            message = "기존에 재생했던 영상 콘텐츠입니다. " + title + "부터 이어서 재생하시겠습니까?";

        return message;
    }

    @Override
    public boolean getAllowDataNetworkDefault() {
        return false;
    }

    @Override
    public boolean getAutoNextMediaSourceWithoutDialog() {
        return true;
    }

    @Override
    public String getParsePlayDataDecode() {
        return null;
    }

    @Override
    public boolean getParseDownloadPlayDataIsCert() {
        return false;
    }

    @Override
    public boolean getUseMediaRounter() {
        return false;
    }

    @Override
    public boolean getUseDialogDRMError() {
        return true;
    }

    @Override
    public int getValueDialogDRMError() {
        return 0;
    }

    @Override
    public boolean getUseParseDRMPlainResponse() {
        return true;
    }

    @Override
    public String getLMSTimerTaskCodeFalse() {
        // The value is returned as the string "0", not as a number.
        return "0";
    }
}
