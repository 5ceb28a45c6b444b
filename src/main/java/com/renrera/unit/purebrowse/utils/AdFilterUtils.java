/*
 * Decides whether a URL is an ad by substring matching against three lists, in order. First comes
 * a whitelist, then host names read from a hosts-style asset, then fixed ad path fragments.
 * executeReadHost loads the asset on one background thread. hasAd may run before loading ends, in
 * which case it only sees the hosts added so far.
 */
package com.renrera.unit.purebrowse.utils;

import com.cn.zenlenix.utils.LogUtils;
import com.cn.zenlenix.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 过滤广告的实现类
 */
public class AdFilterUtils {
    /**
     * Filled by readHosts on the executor thread and read by hasAd, so it is a concurrent set.
     */
    private final static Set<String> HOSTS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>(6100));
    private static final String TAG = "AdFilterUtils";
    /**
     * Checked only after no host has matched; each entry is looked for anywhere in the lower-cased
     * URL.
     */
    private static final String[] AD_PATH = new String[]{"/ad.gif", "/images_ad/",
            "/images/ad_", "/js/ads/", "/ad_js/", "/ads/", "/ad/", "js/modules/invoke/app/banner_",
            "bdstatic.com/common/openjs/openBox.js", "Public/js/duileft.js", "Public/js/duiright.js",
            "Public/js/floatleft.js", "Public/js/floatright.js", "myjs/alljs.js", "myjs/tongji.js",
            "myjs/playting.js", "myjs/playqian.js", "/images/uaredirect.js", "susu76.com/js/indextop.js",
            "susu76.com/js/layout.js", "susu76.com/js/app.js", "tsxsw.com/js/dibu.js"};
    /**
     * Checked first: a URL containing any of these is never reported as an ad, even if a host or
     * path would match.
     */
    private static final String[] SPECIAL = new String[]{"iqiyi.com/ad/", "v.sm.cn/mobile/", "adblock"};
    /**
     * 执行该任务的线程池
     */
    private final static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once; the file is read later on the executor.
     */
    public static void executeReadHost() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                readHosts();
            }
        });
    }

    private static void readHosts() {
        // try-with-resources closes the asset stream even when reading fails. On an IOException
        // the error is only logged, and any hosts already added stay in the set.
        try (InputStream inputStream = Utils.getContext().getAssets().open("host.txt")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName
                    ("UTF-8"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Skips blank lines and lines that are wholly comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                line = line.replace("127.0.0.1", "").replace("0.0.0.0","").replace("::1","").replace("\t", "");
                // Drops any comment that follows the host name.
                int annotation = line.indexOf("#");
                if (annotation >= 0) {
                    line = line.substring(0, annotation);
                }
                line = line.trim();
                // Skips "localhost" because, as a plain substring, it would otherwise match every
                // URL that contains that word.
                if (line.isEmpty() || line.equals("localhost")) {
                    continue;
                }
                HOSTS.add(line);
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "readHosts:IOException");
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有广告。
     *
     * @param url 需要进行判断的Url
     * @return 如果是广告则返回true，不是则返回false
     */
    public static boolean hasAd(String url) {
        // Lower-cases the URL so its own case does not matter when matching.
        url = url.toLowerCase();
        for (String special : SPECIAL) {
            if (url.contains(special)) {
                return false;
            }
        }
        // Each host is a plain substring test, so a URL matches even when the host appears only in
        // its path or query. The loop may check every host, so its cost grows with the size of the
        // set.
        for (String host : HOSTS) {
            if (url.contains(host)) {
                return true;
            }
        }
        for (String path : AD_PATH) {
            if (url.contains(path)) {
                return true;
            }
        }
        return false;
    }
}
