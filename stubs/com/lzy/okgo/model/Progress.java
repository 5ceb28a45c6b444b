/*
 * Stand-in for com.lzy.net:okgo (see OkGo): a download's progress, as the listener receives it.
 */
package com.lzy.okgo.model;

public class Progress {
}
