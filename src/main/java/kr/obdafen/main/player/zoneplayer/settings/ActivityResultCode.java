/*
 * Holds the request codes that tell file-picker results for the home and my-page screens apart.
 */
package kr.obdafen.main.player.zoneplayer.settings;

public class ActivityResultCode {


    /*******************************************************************************************************************
     * init ActivityResultCode
     ******************************************************************************************************************/
    public static int HOME_INPUT_FILE_REQUEST_CODE = 1;
    /**
     * These fields are static but not final, so any code can reassign them.
     */
    public static int MYPAGE_INPUT_FILE_REQUEST_CODE = 2;
}
