/*
 * Bridges web-page requests to native state. Account fields and a token are copied from JSON into
 * PreferenceUtil storage, and small integer codes are mapped to ActivityInfo orientations. Results
 * go back to the page as strings through an OnInterface callback, including a javascript: call
 * that evaluateJS builds. The static methods share only the stored preferences.
 */
package kr.ixtevio.lib.zoneplayer.service;

import android.content.Context;
import android.content.pm.ActivityInfo;

import pellabex.android.solah.sys.SolahActivity;

import kr.ixtevio.lib.util.PreferenceUtil;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BizLogic {
    /**
     * Copies each account field in params into preferences. A text field is written when its key
     * exists and its value is non-blank, or when bClear is set, in which case a blank value is
     * written as well. Example: with user_id "", bClear true stores "", while bClear false skips
     * it and keeps the old value. A missing key is always skipped. Each field has its own try, so
     * one bad value does not stop the rest.
     */
    public static void putUserAccount(Context context, JSONObject params, boolean bClear) {
        if(params == null) {
            return;
        }

        //기 저장된 프리퍼런스 정리.
        if(bClear) {
            // The reset comes first so fields absent from params end at their cleared defaults,
            // not at old values.
            clearUserAccount(context);
        }

        try {
            if(params.has("user_id") && StringUtil.isNotBlank(params.getString("user_id")) | bClear) {
                PreferenceUtil.getInstance(context).putString("user_id", params.getString("user_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if(params.has("classe_user_id") && StringUtil.isNotBlank(params.getString("classe_user_id")) | bClear) {
                PreferenceUtil.getInstance(context).putString("classe_user_id", params.getString("classe_user_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if(params.has("user_password") && StringUtil.isNotBlank(params.getString("user_password")) | bClear) {
                PreferenceUtil.getInstance(context).putString("user_password", params.getString("user_password"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // auto_login and completeYn are written whenever the key exists, with no blank check and
        // no regard to bClear.
        if(params.has("auto_login")) {
            try {
                PreferenceUtil.getInstance(context).putBoolean("auto_login", params.getBoolean("auto_login"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if(params.has("snsDsCd") && StringUtil.isNotBlank(params.getString("snsDsCd")) | bClear) {
                PreferenceUtil.getInstance(context).putString("snsDsCd", params.getString("snsDsCd"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
           if(params.has("snsSiteCd") && bClear| StringUtil.isNotBlank(params.getString("snsSiteCd"))) {
               PreferenceUtil.getInstance(context).putString("snsSiteCd", params.getString("snsSiteCd"));
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }

        if(params.has("completeYn")) {
            try {
                PreferenceUtil.getInstance(context).putString("completeYn", params.getString("completeYn"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes empty strings and false over every account field. The two receive-agreement flags are
     * the exception and go back to "Y", not blank.
     */
    public static void clearUserAccount(Context context) {
        PreferenceUtil.getInstance(context).putString("user_id", "");
        PreferenceUtil.getInstance(context).putString("classe_user_id", "");
        PreferenceUtil.getInstance(context).putString("user_password", "");
        PreferenceUtil.getInstance(context).putBoolean("auto_login", false);
        PreferenceUtil.getInstance(context).putString("snsDsCd", "");
        PreferenceUtil.getInstance(context).putString("snsSiteCd","");
        PreferenceUtil.getInstance(context).putString("completeYn", "");
        PreferenceUtil.getInstance(context).putBoolean("is_subscribe", false);
        PreferenceUtil.getInstance(context).putString("rcvAgree", "Y");
        PreferenceUtil.getInstance(context).putString("nightRcvAgree", "Y");
    }


    /**
     * A null params or a missing "token" key leaves the stored token unchanged.
     */
    public static void putToken(JSONObject params, Context context) {
        if(params == null) {
            return;
        }

        if(params.has("token")) {
            try {
                PreferenceUtil.getInstance(context).putString("token", params.getString("token"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the stored token, or empty if none was saved, inside a single-quoted object literal,
     * e.g. abc gives {'token':'abc'}.
     */
    public static void getToken(Context context, final BaseJavascriptInterface.OnInterface onInterface) {
        String strToken = PreferenceUtil.getInstance(context).getString("token", "");

        if(onInterface != null) {
            onInterface.onResponse("{'token':'" + strToken + "'}");
        }
    }

    /**
     * Code 1 gives sensor-driven landscape and 2 gives sensor-driven portrait. Any other code, 0
     * included, leaves the choice to the system.
     */
    public static void setScreenOrientation(int requestedOrientation, SolahActivity activity) {
        if(activity == null) {
            return;
        }

        switch (requestedOrientation) {
            case 1:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 2:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }

        activity.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Code 1 freezes the current orientation. Any other code follows the user's rotation setting.
     */
    public static void setScreenOrientationLock(int requestedOrientation, SolahActivity activity) {
        if(activity == null) {
            return;
        }

        if (requestedOrientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public static void evaluateJS(String result, JSONObject callback, JSONObject argument, BaseJavascriptInterface.OnInterface onInterface) {
        try {
            // Builds javascript:fnName('result', JSON.parse(decodeURIComponent('callback')),
            // JSON.parse(decodeURIComponent('argument'))). Example: fnName cb and callback
            // {"a":"5%"} embed {"a":"5%25"}, and the page gets "5%" back. If "fnName" is missing,
            // the JSONException is only logged and no callback is sent.
            String strJS = "javascript:" + callback.getString("fnName") + "('" + quoted(result) + "', JSON.parse(decodeURIComponent('" + quoted(callback.toString().replace("%", "%25")) + "')), JSON.parse(decodeURIComponent('" + quoted(argument.toString().replace("%", "%25")) + "')));";

            if(onInterface != null) {
                onInterface.onResponse(strJS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Escapes a value for a single-quoted script string. The JSON parts also send % as %25, which
    // decodeURIComponent turns back into %.
    private static String quoted(String value) {
        // Backslashes are doubled before quotes are escaped. Otherwise the backslash added for
        // each quote would be doubled too. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The page function comes from the "callback" object. The "fnName" string in params itself is
     * passed as the result, and response is passed as the argument object. If either key is
     * missing, org.json throws, and this JSONException reaches the caller instead of being logged.
     */
    public static void evaluateJS(JSONObject params, JSONObject response, BaseJavascriptInterface.OnInterface onInterface) throws JSONException {
        JSONObject callback = params.getJSONObject("callback");
        if(callback != null) evaluateJS(params.getString("fnName"), callback, response, onInterface);
    }

}
