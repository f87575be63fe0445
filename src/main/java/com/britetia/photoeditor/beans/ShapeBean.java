package com.britetia.photoeditor.beans;

/**
 * One shape of the editor: the drawable that masks the front layer and the outline shown over it.
 */
public class ShapeBean {
    private final int mask;
    private final int frame;

    /**
     * Both are drawable resource ids. The mask and the frame of one shape belong together.
     */
    public ShapeBean(int mask, int frame) {
        this.mask = mask;
        this.frame = frame;
    }

    public int getMask() {
        return mask;
    }

    public int getFrame() {
        return frame;
    }
}
