/*
 * Reads a JSON string, falling back to a default only when the key is absent; a present key goes
 * to getString, which may throw JSONException.
 */
package kr.ixtevio.lib.util

import org.json.JSONException
import org.json.JSONObject

class ZoneUtils {
    companion object

    class JSONObjectUtil {
        companion object {
            @JvmStatic
            @Throws(JSONException::class)
            fun getString(oJSONObject: JSONObject, sKey: String, sDefVal: String): String {
                var sRet = sDefVal
                if (oJSONObject.has(sKey)) {
                    sRet = oJSONObject.getString(sKey)
                }
                return sRet
            }
        }
    }
}
