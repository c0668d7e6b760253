/*
 * Inflates or wraps the edit header layout and keeps its two guidelines, exit image, and delete
 * and title text views in final fields. Both inflate overloads end in bind, the only caller of the
 * private constructor. bind checks each child in turn and throws with the name of the first one
 * missing. The root itself also serves as layoutStudioEditHeaderView, so that field and getRoot()
 * return the same object.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutStudioEditHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline bottomGuide;

    @NonNull
    public final ImageView exitStudio;

    /**
     * Same object as rootView; bind fills it by casting the root, not by a child lookup.
     */
    @NonNull
    public final ConstraintLayout layoutStudioEditHeaderView;

    @NonNull
    public final TextView liveStudioDelete;

    @NonNull
    public final TextView liveStudioTitle;

    @NonNull
    public final Guideline topGuide;

    private LayoutStudioEditHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline bottomGuide, @NonNull ImageView exitStudio,
            @NonNull ConstraintLayout layoutStudioEditHeaderView, @NonNull TextView liveStudioDelete,
            @NonNull TextView liveStudioTitle, @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.bottomGuide = bottomGuide;
        this.exitStudio = exitStudio;
        this.layoutStudioEditHeaderView = layoutStudioEditHeaderView;
        this.liveStudioDelete = liveStudioDelete;
        this.liveStudioTitle = liveStudioTitle;
        this.topGuide = topGuide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves any attaching to the caller.
     */
    @NonNull
    public static LayoutStudioEditHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStudioEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the result is the layout root itself; attaching happens
        // separately below.
        View root = inflater.inflate(R.layout.layout_studio_edit_header, parent, false);
        // A true flag with a null parent fails at parent.addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStudioEditHeaderBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after any failed check it identifies the
        // missing view.
        int id;
        id = R.id.bottom_guide;
        Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
        if (bottomGuide != null) {
            id = R.id.exit_studio;
            ImageView exitStudio = ViewBindings.findChildViewById(rootView, id);
            if (exitStudio != null) {
                // Taken from the root by a cast rather than a search, so it cannot be reported
                // missing; a root of another type throws ClassCastException here, before the
                // remaining lookups.
                ConstraintLayout layoutStudioEditHeaderView = (ConstraintLayout) rootView;

                // id is not reassigned for the root cast above, so a failure from here on still
                // reports the view whose lookup failed, for example live_studio_delete.
                id = R.id.live_studio_delete;
                TextView liveStudioDelete = ViewBindings.findChildViewById(rootView, id);
                if (liveStudioDelete != null) {
                    id = R.id.live_studio_title;
                    TextView liveStudioTitle = ViewBindings.findChildViewById(rootView, id);
                    if (liveStudioTitle != null) {
                        id = R.id.top_guide;
                        Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
                        if (topGuide != null) {
                            return new LayoutStudioEditHeaderBinding((ConstraintLayout) rootView,
                                    bottomGuide, exitStudio, layoutStudioEditHeaderView,
                                    liveStudioDelete, liveStudioTitle, topGuide);
                        }
                    }
                }
            }
        }
        // Reached only when a check fails; the message carries the full resource name of that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
