/*
 * Wraps a layout whose root is the only view exposed. inflate inflates it, and bind does no child
 * lookups: it casts the root to ConstraintLayout and stores it twice, as rootView and as
 * cardViewerRoot, so both fields refer to the same object.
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

public final class FragmentShoppingLiveViewerCardViewerRootBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout cardViewerRoot;

    private FragmentShoppingLiveViewerCardViewerRootBinding(
            @NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cardViewerRoot) {
        this.rootView = rootView;
        this.cardViewerRoot = cardViewerRoot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShoppingLiveViewerCardViewerRootBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShoppingLiveViewerCardViewerRootBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater does not attach the root here; addView does, so a null parent with
        // attachToParent true ends in NullPointerException.
        View root = inflater.inflate(R.layout.h0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShoppingLiveViewerCardViewerRootBinding bind(@NonNull View rootView) {
        // A null root fails here with a message naming the argument. A root that is not a
        // ConstraintLayout still throws ClassCastException at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ConstraintLayout cardViewerRoot = (ConstraintLayout) rootView;
        return new FragmentShoppingLiveViewerCardViewerRootBinding(
                (ConstraintLayout) rootView, cardViewerRoot);
    }
}
