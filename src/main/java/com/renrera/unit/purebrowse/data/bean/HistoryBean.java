/*
 * Plain holder for one history row's id, title, address and user id, filled through setters;
 * MarkBean extends it with a folder.
 */
package com.renrera.unit.purebrowse.data.bean;

/**
 * A row of the history table.
 */
public class HistoryBean {
    private int id;
    private String title;
    private String url;
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
