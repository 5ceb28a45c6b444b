/*
 * Stand-in for com.lzy.net:okgo, which no registry reachable here serves: only the names that
 * BrowseActivity's okDown uses, so that it compiles. Nothing in the app calls okDown.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
