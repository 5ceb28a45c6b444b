package com.renrera.unit.purebrowse.data.bean;

/**
 * A row of the bookmarks table: a history entry kept in a folder.
 */
public class MarkBean extends HistoryBean {
    private String folder;

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
