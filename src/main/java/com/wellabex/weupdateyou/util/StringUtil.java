/*
 * String helpers for blank checks, capitalization, title case, initials, two-digit time values and
 * URL parts. The three URL helpers parse with java.net.URL and return null for null, blank or
 * malformed input, printing the stack trace in the malformed case.
 */
package com.wellabex.weupdateyou.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utility class for String
 */

public class StringUtil {

    private static final String TAG = StringUtil.class.getSimpleName();

    /**
     * @param line
     * @return boolean value for checking if the string is empty
     */
    public static boolean isEmpty(String line) {
        // Whitespace-only strings count as empty, as does null.
        return (line == null || line.trim().equals("")) ? true : false;
    }

    /**
     * @param title
     * @return upper case for the first character of the word
     */
    public static String capitalizeFirstLetter(String title) {
        // Only the first character is uppercased and the rest is kept as it is, so "hello World"
        // becomes "Hello World"; null or blank input comes back unchanged.
        return (!isEmpty(title)) ? (title.substring(0, 1).toUpperCase() + title.substring(1)) : title;
    }

    /**
     * @param url
     * @return The host name of the url
     */
    public static String getHost(String url) {
        String host = null;
        if (url != null && !url.trim().equals("")) {
            URL urlObj = null;
            try {
                urlObj = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (urlObj != null) {
                host = urlObj.getHost();
            }

        }

        return host;
    }

    public static String toTitleCase(String result) {
        if (!isEmpty(result)) {
            // Everything is lowercased first and empty pieces are dropped, so "hELLO  wORLD"
            // becomes "Hello World" with the double space collapsed.
            String[] arr = result.toLowerCase().split(" ");
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < arr.length; i++) {
                if (!isEmpty(arr[i])) {
                    sb.append(Character.toUpperCase(arr[i].charAt(0))).append(arr[i].substring(1)).append(" ");
                }
            }
            result = sb.toString().trim();
        }

        return result;
    }

    public static String getBaseUrl(String url) {

        String baseUrl = null;

        if (url != null && !url.trim().equals("")) {
            URL urlClass = null;
            try {
                urlClass = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (urlClass != null) {
                // Keeps only the protocol and host; any port, path or query is dropped.
                baseUrl = urlClass.getProtocol() + "://" + urlClass.getHost();
            }

        }

        return baseUrl;
    }

    public static String getPathFromUrl(String url) {

        String path = null;

        if (url != null && !url.trim().equals("")) {
            URL urlClass = null;
            try {
                urlClass = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (urlClass != null) {
                // getFile returns the path together with any query, for example "/a/b?x=1".
                path = urlClass.getFile();
            }

        }

        return path;
    }

    public static boolean isAlphaNumeric(String st) {

        boolean isAlphaNumeric = false;
        if (st != null && !st.trim().equals("")) {
            // The whole string must be ASCII letters and digits, so a space or an accented letter
            // gives false.
            isAlphaNumeric = st.matches("[A-Za-z0-9]+");
        }
        return isAlphaNumeric;
    }

    public static String extractFirstCharacters(String word) {

        String result = word;
        int NO_OF_CHAR_ALLOWED = 3;
        int NO_OF_WORD_ALLOWED = 3;

        if (word != null && word.length() != 0) {
            // Up to three characters are returned whole in upper case ("abc" gives "ABC"), while a
            // longer single word gives its first letter ("Apple" gives "A").
            if (word.length() <= NO_OF_CHAR_ALLOWED) {
                result = word.toUpperCase();
            } else {
                String[] wordArr = word.split("\\s+");
                if (wordArr.length == 1) {
                    result = wordArr[0].substring(0, 1).toUpperCase();
                } else {
                    result = "";
                    // Two words give two initials and three or more give the first three, stopping
                    // at a standalone "-": "New York" gives "NY" and "New - York" gives "N".
                    int maxWord = (wordArr.length == 2) ? wordArr.length : NO_OF_WORD_ALLOWED;
                    for (int i = 0; i < maxWord; i++) {
                        if (!wordArr[i].equals("-")) {
                            result += wordArr[i].substring(0, 1);
                        } else {
                            break;
                        }
                    }
                    result = result.toUpperCase();
                }
            }
        }

        return result;
    }

    public static String getDisplayableTime(int value) {

        // Pads single digits with a leading zero, so 7 becomes "07" and 12 stays "12".
        if (value <= 9)
            return "0" + value;

        return String.valueOf(value);

    }
}
