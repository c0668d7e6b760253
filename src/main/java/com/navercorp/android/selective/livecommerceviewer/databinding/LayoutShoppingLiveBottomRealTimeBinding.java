/*
 * Binds a small layout with a ConstraintLayout root, a time TextView and one plain View, looked up
 * by id in bind after inflation. A missing child ends binding with a NullPointerException naming
 * its resource.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveBottomRealTimeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    /**
     * Holds the plain View that bind finds under R.id.Hk and calls viewTimerLine; it is a child,
     * separate from root and getRoot.
     */
    @NonNull
    public final View layoutRoot;
    /**
     * Holds the TextView that bind finds under R.id.Ag, passed in as txtTime.
     */
    @NonNull
    public final TextView timeText;

    /**
     * Parameter and field names differ, so the mapping is txtTime to timeText and viewTimerLine to
     * layoutRoot; callers use the field names.
     */
    private LayoutShoppingLiveBottomRealTimeBinding(
        @NonNull ConstraintLayout rootView, @NonNull TextView txtTime,
        @NonNull View viewTimerLine) {
        this.root = rootView;
        this.timeText = txtTime;
        this.layoutRoot = viewTimerLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutShoppingLiveBottomRealTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShoppingLiveBottomRealTimeBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView below, which throws a NullPointerException when
        // attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.X0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShoppingLiveBottomRealTimeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.Ag;
            TextView txtTime = ViewBindings.findChildViewById(rootView, id);
            if (txtTime == null) {
                break missingId;
            }

            id = R.id.Hk;
            View viewTimerLine = ViewBindings.findChildViewById(rootView, id);
            if (viewTimerLine == null) {
                break missingId;
            }

            return new LayoutShoppingLiveBottomRealTimeBinding((ConstraintLayout) rootView, txtTime, viewTimerLine);
        }
        // Example: if R.id.Ag resolves but R.id.Hk does not, id holds R.id.Hk and the message
        // names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
