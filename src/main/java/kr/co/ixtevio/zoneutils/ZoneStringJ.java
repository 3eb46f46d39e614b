/*
 * Static string helpers with no shared state, callable in any order. One turns a day string into
 * epoch seconds for the start or end of that day. Another picks one value out of an &-separated
 * string. A third parses a call string that is either JSON or a URI into a JSON object holding a
 * function name, its arguments and callback entries.
 */
package kr.co.ixtevio.zoneutils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneStringJ {
    /**
     * Returns epoch seconds, parsed in the device's default time zone, for 00:00:00 (fStartTime
     * true) or 23:59:59 (false) of the given day. It returns 0 when dateFormat lacks "YYYY-MM-DD"
     * in any letter case or when parsing fails.
     */
    public static long UNIXTimeFromStringDate(boolean fStartTime, String dateFormat, String dateString) {
        // Spaces and colons become hyphens before the time is appended, so only a bare date part
        // can match the pattern's leading "yyyy-MM-dd".
        dateString = dateString.replaceAll(" ", "-").replaceAll(":", "-");
        long result = 0;
        if (dateFormat.toUpperCase().indexOf("YYYY-MM-DD") >= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            dateString = fStartTime ? dateString + " 00:00:00" : dateString + " 23:59:59";
            try {
                Date d = sdf.parse(dateString);
                result = d.getTime() / 1000;
            } catch(ParseException e) {
            }
        }

        return result;
    }

    /**
     * Returns the value of the last matching "key=value" pair in an &-separated string, or
     * defaultValue when urlString is null or nothing matches. Pieces are compared whole, so in
     * "p?x=1&y=2" the first key is "p?x" and only y can be found.
     */
    public static String getQueryString(String urlString, String key, String defaultValue) {
        if (urlString == null) return defaultValue;
        String[] tokens1 = urlString.split("[&]");
        // Scanning from the end makes the last duplicate win: for "x=1&x=2" and key x the result
        // is "2".
        for (int i=tokens1.length-1 ; i>=0 ; i--) {
            String[] nameValue = tokens1[i].split("[=]");
            // Only pieces with exactly one '=' count: "a=b=c" splits into three parts and "a="
            // into one, since split drops trailing empty strings.
            if (nameValue.length == 2) {
                if (nameValue[0].equals(key)) return nameValue[1];
            }
        }
        return defaultValue;
    }

    /**
     * Returns the parsed object when jsonString is valid JSON. Otherwise it reads the string as a
     * URI and builds "fnName" from the last path segment and "fnBody" from the ordinary query
     * parameters. "callback" is built from the callback parameter, and "req-version" is copied to
     * the top level.
     */
    public static JSONObject getJsonQuery(String jsonString) {
        JSONObject respdic = null;
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {

            try {
                respdic = new JSONObject();
                JSONObject calldic = new JSONObject();
                JSONObject reqdic = new JSONObject();
                Uri uri = Uri.parse(jsonString);
                Set<String> keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    if (key.equals("req-version")) {
                        respdic.put("req-version", value);
                        continue;
                    }
                    if (key.equals("callback")) {
                        // In the callback value '=' becomes ':' and each &-separated piece is cut
                        // at its first ':'. So "fn=onDone&id" gives {fn: "onDone", id: ""}, and
                        // later colons stay in the value.
                        String params[] = value.replaceAll("=", ":").split("&");
                        for(String str : params) {
                            String token[] = str.split(":", 2);
                            if (token.length > 1) {
                                // With two tokens this loop stores token[0] to token[1] once; the
                                // two increments end it.
                                for (int i=0 ; i<token.length ; i++)
                                    reqdic.put(token[0], token[++i]);
                            } else
                                reqdic.put(token[0], "");
                        }
                        continue;
                    }
                    calldic.put(key, value);
                }
                respdic.put("fnName", uri.getLastPathSegment());
                respdic.put("fnBody", calldic);
                respdic.put("callback", reqdic);
                return respdic;
            } catch (JSONException ee) {
                // If a put fails, whatever respdic holds so far is returned.
                ee.printStackTrace();
                return respdic;
            }
        }
    }

    /**
     * Decodes two fixed sample strings, prints how many &amp;-separated parts each yields, and
     * returns the second decoded string.
     */
    public static String test() {
        String a = "atnlcNo%3D121464994%26amp;sbjectId%3DGP21001040%26amp;cntntsYearSeCd%3D2%26amp;rtprgsLmttRt%3D50.00%26amp;rtprgsLmttCo%3D1%26amp;lectCnt%3D3%26amp;orginlTy%3D2%26amp;mrls%3Dhttp://media.lecture-host.example:8080/nextlms/content/GP21000808/01/01_01.mp4%26amp;playTitle%3D??????%20??????%20????%20????????%26amp;downloadYn%3D%26amp;sbjectSessId%3DGP21001040202200006%26amp;turnId%3D01%26amp;lctreActplnId%3D7936783%26amp;lctreActplnNm%3D??%20?????%26amp;plyList%3Dnull%26amp;mode%3Dplay%26amp;site-id%3D401%26amp;user-id%3D5678908%26amp;course-id%3D7936783%26amp;lecture-id%3D5678908%257C121464994%257CGP21001040%257CGP21001040202200006%257C01%257C7936783%257C2%257C50.00%257C1%257C3%257C2%257C%257C%257Chttp%253A%252F%252Fmedia.lecture-host.example%253A8080%252Fnextlms%252Fcontent%252FGP21000808%252F01%252F01_01.mp4&device-id=EBF974A9CC884E6AB81C6129C30BA20E&device-model=x86_64&device-os=iOS&os-version=15.5&app-version=1.4.0";

        // This replaces only a doubled "&amp;amp;"; plain "&amp;" separators survive for the split
        // below.
        a = a.replace("&amp;amp;", "&");
        try {
            // A single decoding pass turns the encoded separators into literal characters, while
            // "%25" escapes come out still encoded once.
            a = URLDecoder.decode(a, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the literal "&amp;" text splits here; the plain '&' before the trailing device
        // fields does not.
        String[] contentParams = a.split("&amp;");
        System.out.println("@@@contentParams");
        System.out.println("contentParams.length : " + contentParams.length);

        a = "atnlcNo%3D117884765%26sbjectId%3DAA22000025%26cntntsYearSeCd%3D2%26rtprgsLmttRt%3D100.00%26rtprgsLmttCo%3D1%26lectCnt%3D1%26orginlTy%3D2%26mrls%3Dhttp://media.lecture-host.example:8080/nextlms/micro/AA22000025/01.mp4%26playTitle%3D3-3%20%EB%94%94%EC%A7%80%ED%84%B8%20%EC%8B%9C%EB%8C%80%EB%A5%BC%20%EB%A7%9E%EC%9D%B4%ED%95%98%EB%8A%94%20%EC%A0%84%EB%AC%B8%EA%B0%80%EB%93%A4%EC%9D%98%20%ED%86%A1%ED%86%A1%20%ED%8A%80%EB%8A%94%20%EC%88%98%EB%8B%A4(3)%26downloadYn%3D%26sbjectSessId%3DAA22000025202200001%26turnId%3D01%26lctreActplnId%3D7974816%26lctreActplnNm%3D3-3%20%EB%94%94%EC%A7%80%ED%84%B8%20%EC%8B%9C%EB%8C%80%EB%A5%BC%20%EB%A7%9E%EC%9D%B4%ED%95%98%EB%8A%94%20%EC%A0%84%EB%AC%B8%EA%B0%80%EB%93%A4%EC%9D%98%20%ED%86%A1%ED%86%A1%20%ED%8A%80%EB%8A%94%20%EC%88%98%EB%8B%A4(3)%26plyList%3Dnull%26mode%3Dplay%26site-id%3D401%26user-id%3D5678908%26course-id%3D7974816%26lecture-id%3D5678908%257C117884765%257CAA22000025%257CAA22000025202200001%257C01%257C7974816%257C2%257C100.00%257C1%257C1%257C2%257C%257C%257Chttp%253A%252F%252Fmedia.lecture-host.example%253A8080%252Fnextlms%252Fmicro%252FAA22000025%252F01.mp4&device-id=EBF974A9CC884E6AB81C6129C30BA20E&device-model=x86_64&device-os=iOS&os-version=15.5&app-version=1.4.0";
        a = a.replace("&amp;amp;", "&");
        try {
            a = URLDecoder.decode(a, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The second decoded text has plain '&' separators and no "&amp;", so this split yields
        // one element.
        String[] contentParams1 = a.split("&amp;");
        System.out.println("@@@contentParams");
        System.out.println("contentParams.length : " + contentParams1.length);
        return a;
    }
}
