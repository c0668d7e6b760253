/*
 * Binds a layout that exposes no child views, only its ConstraintLayout root. inflate builds the
 * view and passes it to bind, which checks for null and casts the root; the binding then just
 * hands the root back through getRoot.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;

public final class ViewholderLiveSystemChatBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ViewholderLiveSystemChatBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewholderLiveSystemChatBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewholderLiveSystemChatBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.viewholder_live_system_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewholderLiveSystemChatBinding bind(@NonNull View rootView) {
        // Runtime check despite the annotation; a null rootView throws with message rootView
        // before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a ConstraintLayout throws ClassCastException here.
        return new ViewholderLiveSystemChatBinding((ConstraintLayout) rootView);
    }
}
