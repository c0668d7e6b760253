/*
 * Binds a row layout whose root is itself a TextView, so there are no child lookups: the single
 * field tvTitle and the root are the same view object. inflate builds the view from the layout and
 * passes it to bind, which only checks for null and casts.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.annotation.NonNull;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;

public final class ViewholderLiveReactionCategoryBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvTitle;

    private ViewholderLiveReactionCategoryBinding(@NonNull TextView rootView,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewholderLiveReactionCategoryBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewholderLiveReactionCategoryBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.viewholder_live_reaction_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewholderLiveReactionCategoryBinding bind(@NonNull View rootView) {
        // Explicit check despite @NonNull, which is only an annotation; a null rootView fails here
        // with message rootView instead of at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root doubles as the title, so a layout whose root is not a TextView fails with
        // ClassCastException here.
        TextView tvTitle = (TextView) rootView;

        return new ViewholderLiveReactionCategoryBinding((TextView) rootView, tvTitle);
    }
}
