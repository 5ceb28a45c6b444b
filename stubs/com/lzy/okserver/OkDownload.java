/*
 * Stand-in for com.lzy.net:okserver, which no registry reachable here serves: only the names that
 * BrowseActivity's okDown uses, so that it compiles. Nothing in the app calls okDown.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public static DownloadTask request(String tag, GetRequest<File> request) {
        return new DownloadTask(tag, request).folder(INSTANCE.folder);
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
