/*
 * Inflates or wraps the text color layout and keeps its option image, color RecyclerView, alpha
 * SeekBar and alpha label in final fields. The inflate overloads end in bind, which finds four
 * children by id in order and throws with the name of the first missing one. The root doubles as
 * layoutTextColorView.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutTextColorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivColorOption;

    /**
     * The root itself, not a child; identical to what getRoot() returns.
     */
    @NonNull
    public final ConstraintLayout layoutTextColorView;

    @NonNull
    public final RecyclerView rcvColor;

    @NonNull
    public final SeekBar sbTextColorAlpha;

    @NonNull
    public final TextView tvAlpha;

    private LayoutTextColorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivColorOption, @NonNull ConstraintLayout layoutTextColorView,
            @NonNull RecyclerView rcvColor, @NonNull SeekBar sbTextColorAlpha,
            @NonNull TextView tvAlpha) {
        this.rootView = rootView;
        this.ivColorOption = ivColorOption;
        this.layoutTextColorView = layoutTextColorView;
        this.rcvColor = rcvColor;
        this.sbTextColorAlpha = sbTextColorAlpha;
        this.tvAlpha = tvAlpha;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTextColorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTextColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the layout root comes back; the parent, when non-null, gives
        // it layout params.
        View root = inflater.inflate(R.layout.layout_text_color, parent, false);
        // Needs a non-null parent, otherwise addView on null throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTextColorBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the throw below reports the view that failed.
        int id;
        id = R.id.iv_color_option;
        ImageView ivColorOption = ViewBindings.findChildViewById(rootView, id);
        if (ivColorOption != null) {
            // Cast from the root, so no lookup can fail for it; a root that is not a
            // ConstraintLayout throws ClassCastException here.
            ConstraintLayout layoutTextColorView = (ConstraintLayout) rootView;

            id = R.id.rcv_color;
            RecyclerView rcvColor = ViewBindings.findChildViewById(rootView, id);
            if (rcvColor != null) {
                id = R.id.sb_text_color_alpha;
                SeekBar sbTextColorAlpha = ViewBindings.findChildViewById(rootView, id);
                if (sbTextColorAlpha != null) {
                    id = R.id.tv_alpha;
                    TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
                    if (tvAlpha != null) {
                        return new LayoutTextColorBinding((ConstraintLayout) rootView, ivColorOption,
                                layoutTextColorView, rcvColor, sbTextColorAlpha, tvAlpha);
                    }
                }
            }
        }
        // Only reached if one of the four lookups returned null, for example
        // R.id.sb_text_color_alpha when the SeekBar is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
