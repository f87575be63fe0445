package com.britetia.photoeditor.beans;

/**
 * One row of AppMaster.
 */
public class AppMasterBean {
    public final String AMID;
    public final String AppName;
    public final String IconPath;
    public final String FullScreenPath;

    public AppMasterBean(String AMID, String AppName, String IconPath, String FullScreenPath) {
        this.AMID = AMID;
        this.AppName = AppName;
        this.IconPath = IconPath;
        this.FullScreenPath = FullScreenPath;
    }
}
