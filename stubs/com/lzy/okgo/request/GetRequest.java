/*
 * Stand-in for com.lzy.net:okgo (see OkGo): a GET request of a URL.
 */
package com.lzy.okgo.request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }
}
