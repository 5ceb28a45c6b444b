/*
 * Holds the browser's fixed strings: the home page asset URL, a desktop user-agent, app
 * identifiers, settings file and key names, and search URL prefixes.
 */
package com.renrera.unit.purebrowse.app;

public class BrowseConstants {

    public static final String HOME_URL = "file:///android_asset/home.html";
    // PC站点
    public static final String AGENT_DESKTOP = "Mozilla/5.0 (Windows NT 6.1; WOW64) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36";

    public static String APP_ID = "YOUR_APP_ID";
    public static String APP_KEY = "YOUR_APP_KEY";

    public interface SP {
        String NAME_BROWSE_SETTINGS = "e";
        String KEY_SEARCH_ENGINE = "ec";
        String KEY_AD_BLOCK = "eb";
        String KEY_NO_TRACE = "ee";
        String KEY_DELETE_CACHE = "ed";
        String KEY_DESKTOP_MODE = "ef";
    }

    /**
     * Each prefix ends in an empty query parameter, so appending an encoded term gives a full
     * search URL, e.g. the Bing prefix plus "cat" ends in "?q=cat".
     */
    public interface SearchEngine{
        String Baidu = "https://www.baidu.com/s?wd=";
        String Google = "https://www.google.com.hk/search?hl=zh-CN&source=hp&q=";
        String Sogou = "https://m.sogou.com/web/searchList.jsp?s_from=pcsearch&keyword=";
        String Bing = "http://cn.bing.com/search?q=";
    }
}
