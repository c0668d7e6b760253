package com.navercorp.vtech.vodsdk.editor.models.data;

import android.view.MotionEvent;

import java.io.Serializable;

/**
 * One touch on the preview: its action and position in a view of the given size, at a position of
 * the storyboard (µs). It is kept in touch filter clips (recorded touches), so it holds plain
 * values and makes the MotionEvent from them.
 */
public class MotionEventData implements Serializable {
    private final int action;
    private final float x;
    private final float y;
    private final int width;
    private final int height;
    private final long ptsUs;

    public MotionEventData(int action, float x, float y, int width, int height, long ptsUs) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.ptsUs = ptsUs;
    }

    /**
     * Reads the action and the first pointer's position of a view's event.
     */
    public MotionEventData(MotionEvent event, int width, int height, long ptsUs) {
        this(event.getActionMasked(), event.getX(), event.getY(), width, height, ptsUs);
    }

    /**
     * A new event of one pointer, timed at the storyboard position (ms).
     */
    public MotionEvent getMotionEvent() {
        return MotionEvent.obtain(ptsUs / 1000, ptsUs / 1000, action, x, y, 0);
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getPtsUs() {
        return ptsUs;
    }
}
