package com.cn.zenlenix.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * An address with a scheme, such as https://example.com/a?b=1
     */
    private static final Pattern URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$");
    /**
     * A bare host name, with an optional port and path, such as www.example.com/news
     */
    private static final Pattern DOMAIN = Pattern.compile(
            "^([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}(:\\d+)?(/\\S*)?$");

    private RegexUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isUrl(String input) {
        return input != null && URL.matcher(input).matches();
    }

    public static boolean isDomain(String input) {
        return input != null && DOMAIN.matcher(input).matches();
    }
}
