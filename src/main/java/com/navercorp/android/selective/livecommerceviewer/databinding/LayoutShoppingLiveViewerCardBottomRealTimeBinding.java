/*
 * Holds the root ConstraintLayout of the card's real-time bar together with its single required
 * dot view, created either by inflate or by bind on an existing tree.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the card viewer's real-time bar with a ConstraintLayout root and its dot view.
 */
public final class LayoutShoppingLiveViewerCardBottomRealTimeBinding implements ViewBinding {
    /**
     * Private root, exposed through getRoot. bind casts the view it is given to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Typed only as View, so callers get no widget-specific methods from it. The layout id is
     * view_dot and the field is its camelCase form.
     */
    @NonNull
    public final View viewDot;

    private LayoutShoppingLiveViewerCardBottomRealTimeBinding(
        @NonNull ConstraintLayout rootView, @NonNull View viewDot) {
        this.rootView = rootView;
        this.viewDot = viewDot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShoppingLiveViewerCardBottomRealTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShoppingLiveViewerCardBottomRealTimeBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is the new root, and adds it to parent
        // afterwards only when asked. That needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_shopping_live_viewer_card_bottom_real_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShoppingLiveViewerCardBottomRealTimeBinding bind(@NonNull View rootView) {
        int id;
        // The single lookup below breaks out of this block when view_dot is absent, falling
        // through to the throw.
        missingId:
        {
            id = R.id.view_dot;
            View viewDot = ViewBindings.findChildViewById(rootView, id);
            if (viewDot == null) {
                break missingId;
            }

            // Reached only when view_dot was found. The cast requires the layout's root to be a
            // ConstraintLayout.
            return new LayoutShoppingLiveViewerCardBottomRealTimeBinding((ConstraintLayout) rootView, viewDot);
        }
        // Converts the failing id to its package:type/entry name for the NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
