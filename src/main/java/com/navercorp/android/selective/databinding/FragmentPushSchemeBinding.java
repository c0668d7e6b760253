/*
 * Wraps the inflated push-scheme layout, whose root is a FrameLayout and which exposes no child
 * views, so callers get only the root back.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.R;

public final class FragmentPushSchemeBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentPushSchemeBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPushSchemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPushSchemeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false, so the parent only supplies layout
        // parameters. When attaching is asked for, addView is called here instead, and a null
        // parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_push_scheme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPushSchemeBinding bind(@NonNull View rootView) {
        // A null root is rejected explicitly. The cast below throws ClassCastException if the root
        // is not a FrameLayout.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FragmentPushSchemeBinding((FrameLayout) rootView);
    }
}
