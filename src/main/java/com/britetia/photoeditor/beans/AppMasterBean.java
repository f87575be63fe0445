package com.britetia.photoeditor.beans;

/**
 * One row of AppMaster: the app's id and the icon that DownloadService fetches.
 */
public class AppMasterBean {
    public final String AMID;
    public final String IconPath;

    /**
     * Either field is null when its column is NULL.
     */
    public AppMasterBean(String AMID, String IconPath) {
        this.AMID = AMID;
        this.IconPath = IconPath;
    }
}
