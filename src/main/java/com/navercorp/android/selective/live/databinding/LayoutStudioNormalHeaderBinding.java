/*
 * Inflates or wraps the normal header layout and exposes its guidelines, exit image and two text
 * views as final fields. inflate creates the view tree without attaching it, adds it to the parent
 * only on request, and then hands it to bind. bind is the only caller of the private constructor.
 * It finds each child by id in sequence and throws if any is absent, so a returned binding never
 * has a null field.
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

public final class LayoutStudioNormalHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline bottomGuide;

    @NonNull
    public final ImageView exitStudioNormal;

    /**
     * Not a separate child: bind assigns the root itself here, so this equals getRoot().
     */
    @NonNull
    public final ConstraintLayout layoutStudioNormalHeaderView;

    @NonNull
    public final TextView liveStudioNormalEditText;

    @NonNull
    public final TextView liveStudioNormalTitle;

    @NonNull
    public final Guideline topGuide;

    private LayoutStudioNormalHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline bottomGuide, @NonNull ImageView exitStudioNormal,
            @NonNull ConstraintLayout layoutStudioNormalHeaderView,
            @NonNull TextView liveStudioNormalEditText, @NonNull TextView liveStudioNormalTitle,
            @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.bottomGuide = bottomGuide;
        this.exitStudioNormal = exitStudioNormal;
        this.layoutStudioNormalHeaderView = layoutStudioNormalHeaderView;
        this.liveStudioNormalEditText = liveStudioNormalEditText;
        this.liveStudioNormalTitle = liveStudioNormalTitle;
        this.topGuide = topGuide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and no attaching.
     */
    @NonNull
    public static LayoutStudioNormalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStudioNormalHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the return value as the layout root even when a
        // parent is given; that parent only shapes its layout params.
        View root = inflater.inflate(R.layout.layout_studio_normal_header, parent, false);
        // Requires a non-null parent; with null, addView throws before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStudioNormalHeaderBinding bind(@NonNull View rootView) {
        // Tracks the most recent lookup so the exception can name the view that was not found.
        int id;
        id = R.id.bottom_guide;
        Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
        if (bottomGuide != null) {
            id = R.id.exit_studio_normal;
            ImageView exitStudioNormal = ViewBindings.findChildViewById(rootView, id);
            if (exitStudioNormal != null) {
                // A cast instead of a lookup: it can only fail with ClassCastException when the
                // root is another type, and it leaves id untouched.
                ConstraintLayout layoutStudioNormalHeaderView = (ConstraintLayout) rootView;

                id = R.id.live_studio_normal_edit_text;
                TextView liveStudioNormalEditText = ViewBindings.findChildViewById(rootView, id);
                if (liveStudioNormalEditText != null) {
                    id = R.id.live_studio_normal_title;
                    TextView liveStudioNormalTitle = ViewBindings.findChildViewById(rootView, id);
                    if (liveStudioNormalTitle != null) {
                        // Last lookup; if only top_guide is absent, id still holds R.id.top_guide
                        // when control falls through to the throw.
                        id = R.id.top_guide;
                        Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
                        if (topGuide != null) {
                            return new LayoutStudioNormalHeaderBinding((ConstraintLayout) rootView,
                                    bottomGuide, exitStudioNormal, layoutStudioNormalHeaderView,
                                    liveStudioNormalEditText, liveStudioNormalTitle, topGuide);
                        }
                    }
                }
            }
        }
        // Only reached through a failed check; the resource name turns the numeric id into a
        // readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
