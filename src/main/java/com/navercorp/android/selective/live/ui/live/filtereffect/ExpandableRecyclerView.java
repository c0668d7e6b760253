/*
 * Holds the state a draggable list shares with the code that drags it: an observable offset, the
 * parent it resizes inside, and the lowest and highest heights it may take. All of it sits in
 * plain fields behind accessors, with no checks on what is set. Only the maximum-height getter
 * applies a rule: it looks up the orientation on each call, so a rotation changes its answer
 * without any stored value being updated.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.databinding.ObservableFloat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Both height bounds are 0 until set; DragHandleManager clamps the list's height between them.
 * (Its subclasses override the accessors, so they are methods here.)
 */
public abstract class ExpandableRecyclerView extends RecyclerView {

    /**
     * An ObservableFloat lets data-binding observers see each change; it starts at 0 like both
     * heights.
     */
    private final ObservableFloat offset = new ObservableFloat(0f);

    /**
     * Kept only so other code can reach it through getContent; this class never reads it.
     */
    private ViewParent content = null;

    private float maxHeight = 0f;

    private float minHeight = 0f;

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableFloat getOffset() {
        return offset;
    }

    public ViewParent getContent() {
        return content;
    }

    public void setContent(ViewParent content) {
        this.content = content;
    }

    // In landscape the view cannot expand beyond its minimum height
    public float getMaxHeight() {
        // With a minimum of 300 and a maximum of 900, a landscape screen reports 300 as the
        // maximum, so the range from minimum to maximum shrinks to nothing.
        return isLandscape() ? getMinHeight() : maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public boolean isLandscape() {
        // The configuration is read on every call, so the answer follows a rotation without any
        // cached value.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
