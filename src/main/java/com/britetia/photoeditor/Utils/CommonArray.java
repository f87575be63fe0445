package com.britetia.photoeditor.Utils;

import com.britetia.photoeditor.beans.DataModel;

import java.util.ArrayList;

/**
 * Its list is static and lasts as long as the process.
 */
public class CommonArray {
    /** The frame images of the "one" asset folder. */
    public static ArrayList<DataModel> ThemeArray = new ArrayList<>();
}
