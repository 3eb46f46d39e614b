/*
 * Null-tolerant static string helpers in which a value counts as present only when it is non-null,
 * not all whitespace and not the exact text "null". isNotBlank is the shared test behind the
 * others: the predicates return false, and several transforming methods return "" instead of
 * throwing, when an input fails it. equals compares trimmed values, and the substring helpers cut
 * around the last occurrence of a separator. No state is shared between calls.
 */
package kr.co.ixtevio.zoneutils.utill;

public class StringUtil {

    /**
     *  isBlank
     */
    public static boolean isBlank(String str)
    {
        // Exact negation of isNotBlank, so null, "   " and "null" are all blank.
        return !isNotBlank(str);
    }

    /**
     *  isNotBlank
     */
    public static boolean isNotBlank(String str)
    {
        boolean ret = false;

        if(str != null)
        {
            // The "null" check is exact and case-sensitive, so "NULL" or " null " still count as
            // not blank.
            if(str.trim().length() > 0 && !str.equals("null"))
                ret = true;
        }

        return ret;
    }

    /**
     *  equals
     */
    public static boolean equals(String str1, String str2)
    {
        boolean ret = false;

        // Two nulls are equal, while one null and one non-null never are.
        if(str1 == null && str2 == null)
        {
            ret = true;
        }
        else
        {
            if(str1 != null && str2 != null)
            {
                // Only surrounding whitespace is ignored, so " a" equals "a " but "a" does not
                // equal "A"; unlike isNotBlank, the text "null" gets no special treatment here.
                if(str1.trim().equals(str2.trim()))
                    ret = true;
            }
        }

        return ret;
    }

    /**
     * startsWith
     */
    public static boolean startsWith(String str, String str1)
    {
        boolean ret = false;

        // A blank prefix gives false, whereas String.startsWith("") would give true.
        if(isNotBlank(str) && isNotBlank(str1))
        {
            if(str.startsWith(str1))
                ret = true;
        }

        return ret;
    }


    /**
     * contains
     */
    public static boolean contains(String str, String str1)
    {
        boolean ret = false;

        // A blank search text gives false, unlike String.contains("").
        if(isNotBlank(str) && isNotBlank(str1))
        {
            if(str.contains(str1))
                ret = true;
        }

        return ret;
    }

    /**
     * replaceChars
     */
    public static String replaceChars(String Path, String before, String after)
    {
        // Only Path is tested; before and after are passed straight to String.replace and must be
        // non-null.
        if(isNotBlank(Path))
        {
            return Path.replace(before, after);
        }
        else
        {
            return "";
        }
    }

    /**
     *  endsWith
     */
    public static boolean endsWith(String str, String str1)
    {
        boolean ret = false;

        if(isNotBlank(str) && isNotBlank(str1))
        {
            if(str.endsWith(str1))
                ret = true;
        }

        return ret;
    }

    /**
     *  removeEnd
     */
    public static String removeEnd(String str, String SubStr)
    {
        if(isNotBlank(str) && isNotBlank(SubStr))
        {
            // Example: ("file.txt", ".txt") gives "file" and ("file.txt", ".doc") gives
            // "file.txt", but a blank argument of either kind gives "" rather than str.
            return endsWith(str, SubStr) ? str.substring(0, str.length() - SubStr.length()) : str;
        }
        else
        {
            return "";
        }
    }

    /**
     * lowerCase
     */
    public static String lowerCase(String str)
    {
        if(isNotBlank(str))
        {
            return str.toLowerCase();
        }
        else
        {
            return "";
        }
    }

    /**
     * substringAfterLast
     */
    public static String substringAfterLast(final String str, final String separator) {
        // A blank separator returns "", while a blank str or a separator that is not found falls
        // through to null.
        if (isBlank(separator)) {
            return "";
        }
        if (isNotBlank(str)) {
            final int pos = str.lastIndexOf(separator);
            if (pos > -1) {
                // Example: "a/b/c" with "/" finds pos 3 and returns "c".
                return str.substring(pos + separator.length());
            }
        }
        return null;
    }

    /**
     * substringBeforeLast
     */
    public static String substringBeforeLast(final String str, final String separator) {
        // A blank separator, like a separator that is not found, returns str unchanged.
        if (isBlank(separator)) {
            return str;
        }
        if (isNotBlank(str)) {
            final int pos = str.lastIndexOf(separator);
            if (pos > -1) {
                // Example: "a/b/c" with "/" finds pos 3 and returns "a/b".
                return str.substring(0, pos);
            }
        }
        return str;
    }

    /**
     * Each separator is tried on the original str in the given order, and the first result that
     * differs from str under the trimming equals is returned. Example: "a.b/c" with "/" then "."
     * gives "a.b". If none matches, str is returned.
     */
    public static String substringBeforeLast(final String str, final String... separators) {
        String Str = str;

        for(String Search: separators)
        {
            Str = substringBeforeLast(str, Search);

            if(!equals(Str, str))
                break;
        }

        return Str;
    }

    /**
     * Takes the text after the last dot, so "archive.tar.gz" gives "gz".
     */
    public static String getExtension(final String str)
    {
        // A null str throws NullPointerException.
        String ext = str.lastIndexOf(".") < 0 ? null : str.substring(str.lastIndexOf(".")+ 1, str.length() );

        // No dot, or an empty extension such as for "name.", is reported as null.
        if( StringUtil.isBlank(ext) )
        {
            // This also covers an extension spelled "null", as in "x.null", because isBlank treats
            // that text as blank.
            ext = null;
        }

        return ext;
    }
}
