/*
 * Builds the editor's three shapes as mask and frame resource pairs in a static list. The order of
 * the adds is the order of the list.
 */
package com.britetia.photoeditor.Utils;

import android.content.Context;

import com.britetia.photoeditor.R;
import com.britetia.photoeditor.beans.ShapeBean;

import java.util.ArrayList;

public class ArrayDataList {
    public static ArrayList<ShapeBean> arrayListShapeBeens = new ArrayList<>();

    /** Refills arrayListShapeBeens with the shapes. */
    public ArrayDataList(Context context) {
        // This makes a new list rather than calling clear(), so any code still holding the earlier
        // list keeps it unchanged.
        arrayListShapeBeens = new ArrayList<>();
        arrayListShapeBeens.add(new ShapeBean(R.drawable.mask_circle, R.drawable.frame_circle));
        arrayListShapeBeens.add(new ShapeBean(R.drawable.mask_square, R.drawable.frame_square));
        arrayListShapeBeens.add(new ShapeBean(R.drawable.mask_heart, R.drawable.frame_heart));
    }
}
