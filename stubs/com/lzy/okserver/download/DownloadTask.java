/*
 * Stand-in for com.lzy.net:okserver (see OkDownload): a download's settings and its listener.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class DownloadTask {
    private final String tag;
    private final GetRequest<File> request;
    private String folder;
    private String fileName;
    private DownloadListener listener;

    public DownloadTask(String tag, GetRequest<File> request) {
        this.tag = tag;
        this.request = request;
    }

    public DownloadTask folder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * This stub keeps a single listener and replaces any earlier one, unlike okserver, which keeps
     * its listeners by their tag.
     */
    public DownloadTask register(DownloadListener listener) {
        this.listener = listener;
        return this;
    }
}
