package com.priteza.engine.utils;

/**
 * isNullOrEmpty is true only for null or zero-length text, so whitespace-only text counts as
 * non-empty.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String content) {
        if (content == null || content.equals("")) {
            return true;
        }
        return false;
    }
}
