package com.britetia.photoeditor.beans;

/**
 * One image of the assets, named by its path inside them, e.g. "prev/prev1.png".
 */
public class DataModel {
    private final String dirName;

    /**
     * The path is relative to the assets root.
     */
    public DataModel(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
