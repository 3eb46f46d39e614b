package kr.ixtevio.lib.util;

@SuppressWarnings({"unused"})
public class StringUtil {
    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    /**
     * 문자열이 비었는지 비어있지 않은지 체크하십시오..
     * 문자열 "null" 도 비어있는 것으로 봅니다.
     *
     * @param str
     * @return true/false
     */
    public static boolean isNotBlank(String str) {
        // A string made only of whitespace counts as blank, and so does the exact text "null". The
        // "null" check is on the untrimmed string, so " null " is not blank.
        return str != null && str.trim().length() > 0 && !str.equals("null");
    }

    /**
     * <p>
     * 앞뒤 공백을 제거한 뒤 문자열 비교를 수행합니다.
     * String.equals(String) 대체합니다.
     * <p>
     * <pre>
     * StringUtil.equals(null, null)   = true
     * StringUtil.equals(null, "abc")  = false
     * StringUtil.equals("abc", null)  = false
     * StringUtil.equals("abc", "abc") = true
     * StringUtil.equals("abc", "ABC") = false
     * </pre>
     *
     * @param str1 첫번째 문자열
     * @param str2 두번째 문자열
     * @return 두 문자열이 같은 경우 true 반환합니다. 두 문자열이 모두 <code>null</code> 인 경우 true 반환합니다.
     */
    public static boolean equals(String str1, String str2) {
        // Both sides are trimmed before comparing, so " abc" equals "abc". Case still matters.
        return (str1 == null && str2 == null)
                || (str1 != null && str2 != null && str1.trim().equals(str2.trim()));
    }

    // Blank or null inputs give false, even for a blank prefix that String.startsWith would
    // accept.
    public static boolean startsWith(String src, String prefix) {
        return (isNotBlank(src) && isNotBlank(prefix)) && src.startsWith(prefix);
    }

    /**
     * <code>search</code> 문자열을 포함하는지 판단하여 반환합니다.
     *
     * @param _src
     * @param search
     * @return 포함한다면 true; 아니면 false
     */
    public static boolean contains(String _src, String search) {

        return (isNotBlank(_src) && isNotBlank(search)) && _src.contains(search);
    }

    /**
     * <code>oldStr</code> 을 모두 <code>newStr</code> 로 바꾸어 반환합니다.
     *
     * @param _src
     * @param oldStr
     * @param newStr
     * @return oldStr 존재하면 newStr 대체, 원본이 비어있으면 빈 문자열
     */
    public static String replaceChars(String _src, String oldStr, String newStr) {
        // A blank source gives "", not null. Matching is literal text, not a regular expression.
        return isNotBlank(_src) ? _src.replace(oldStr, newStr) : "";
    }

    /**
     * 문자열이 <code>suffix</code> 로 끝나는지 체크하여 반환합니다.
     *
     * @param src
     * @param suffix
     * @return suffix 로 끝난다면 true; 아니면 false
     */
    public static boolean endsWith(String src, String suffix) {
        return (isNotBlank(src) && isNotBlank(suffix)) && src.endsWith(suffix);
    }

    public static String removeEnd(String src, String suffix) {
        // When src does not end with suffix, the result is "", not src. For example,
        // removeEnd("a.txt", ".jpg") gives "".
        return (isNotBlank(src) && isNotBlank(suffix) && endsWith(src, suffix)) ? src.substring(0, src.length() - suffix.length()) : "";
    }

    /**
     * 문자열을 소문자로 반환하여 보이게합니다.
     *
     * @param source
     * @return 소문자
     */
    public static String lowerCase(String source) {
        // Uses the default locale of the device.
        return isNotBlank(source) ? source.toLowerCase() : "";
    }

    /**
     * <p>
     * 문자열 내 찾고싶은 문자로 부터 이후 모든 문자열을 반환합니다.
     * <p>
     * 찾고자 하는 문자열이 비어있으면 빈 문자열, 문자열이 비어있거나 찾지 못한 경우 Null 반환합니다.
     * <pre>
     * StringUtil.substringAfterLast(null, "a")    = null
     * StringUtil.substringAfterLast("abc", "a")   = "bc"
     * StringUtil.substringAfterLast("abcba", "b") = "a"
     * </pre>
     *
     * @param str
     * @param search
     * @return
     */
    public static String substringAfterLast(String str, String search) {
        // A blank search returns "". A blank source or a search that is not found returns null.
        if (StringUtil.isBlank(search)) {
            return "";
        }
        if (isNotBlank(str)) {
            int pos = str.lastIndexOf(search);
            if (pos > -1) {
                return str.substring(pos + search.length());
            }
        }
        return null;
    }

    /**
     * <p>
     * Gets the substring before the last occurrence of a separator.
     * The separator is not returned.
     * </p>
     * <p>
     * <p>
     * StringUtil.substringBeforeLast(null, *)      = null
     * StringUtil.substringBeforeLast("", *)        = ""
     * StringUtil.substringBeforeLast("abcba", "b") = "abc"
     */
    public static String substringBeforeLast(String str, String search) {
        // With a blank search, str comes back unchanged, including null.
        if (StringUtil.isBlank(search)) {
            return str;
        }

        if (isNotBlank(str)) {
            int pos = str.lastIndexOf(search);
            if (pos > -1) {
                str = str.substring(0, pos);
            }
        }
        return str;
    }

    /**
     * <p>Gets the substring before any of the last occurrences of the separators.
     * The separator is not returned.</p>
     * <p>
     * <p>A <code>null</code> string input will return <code>null</code>.
     * An empty ("") string input will return the empty string.</p>
     * <p>
     * <p>If nothing is found, the string input is returned.</p>
     * <p>
     * <pre>
     * StringUtil.substringBeforeLast(null, *)      = null
     * StringUtil.substringBeforeLast("", *)        = ""
     * StringUtil.substringBeforeLast("cabcd", "bc", "cd") = "ca"
     * StringUtil.substringBeforeLast("ca-bc-def", "bc", "-") = "ca-"
     * </pre>
     *
     * @param str        the String to get a substring from, may be null
     * @param separators an array of strings to search for
     * @return the substring before any last occurrence of the separators, <code>null</code> if null String input
     */
    public static String substringBeforeLast(String str, String... separators) {
        // Separators are tried in order, and the first one found decides the result, not the one
        // that occurs last. For example, "ca-bc-def" with "bc" then "-" gives "ca-".
        String tmp = str;
        for (String sep : separators) {
            tmp = substringBeforeLast(str, sep);
            if (!StringUtil.equals(tmp, str)) {
                break;
            }
        }

        return tmp;
    }

    /**
     * @param filename 확장자를 포함하는 파일이름
     * @return 확장자 이름
     */
    public static String getExtension(String filename) {
        // When there is no dot, lastIndexOf is -1, so the whole name is returned. For example,
        // "a." gives "", which becomes null. A null filename throws.
        String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        return isBlank(extension) ? null : extension;
    }
}
