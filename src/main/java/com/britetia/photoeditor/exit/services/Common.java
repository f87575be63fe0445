/*
 * Four process-wide static lists of AppMaster rows. SettingService appends to them without
 * clearing them, so each run adds its rows again after the ones already held.
 */
package com.britetia.photoeditor.exit.services;

import com.britetia.photoeditor.beans.AppMasterBean;

import java.util.ArrayList;

/**
 * The promoted apps, as SettingService sorts them.
 */
public class Common {
    public static ArrayList<AppMasterBean> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AppMasterBean> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AppMasterBean> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<AppMasterBean> commonAllAppsArrayList = new ArrayList<>();
}
