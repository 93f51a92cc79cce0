package com.brivanix.kuaiya.zproj.widget;

/**
 * Holds the cell type of a drawn pattern; PatternLockView is the view that draws it.
 */
public class LockPatternView {

    /**
     * One cell of the 3x3 grid.
     */
    public static class PatternCell {
    }
}
