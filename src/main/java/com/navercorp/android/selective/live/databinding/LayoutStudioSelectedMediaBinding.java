/*
 * Inflates or wraps the selected-media layout and holds its badge, delete and preview images,
 * summary and title texts, card and AnimatedTextView as final fields. Control always runs from
 * inflate into bind. bind is the sole creator of instances: it finds eight children in a fixed
 * order, aliases the root as layoutStudioSelectedMediaView, and throws naming the first child it
 * cannot find. Every field of a returned binding is therefore a non-null view of the declared
 * type.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutStudioSelectedMediaBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView badgeCount;

    /**
     * Same object as rootView and getRoot(); bind sets it by casting the root.
     */
    @NonNull
    public final ConstraintLayout layoutStudioSelectedMediaView;

    @NonNull
    public final ImageView mediaDelete;

    @NonNull
    public final TextView mediaSummary;

    @NonNull
    public final ImageView multipleSource;

    @NonNull
    public final ImageView selectedMedia;

    @NonNull
    public final CardView selectedMediaCard;

    @NonNull
    public final TextView title;

    /**
     * Typed as the AnimatedTextView class from the overlay text package, so the view with
     * tv_selected_animated_text must be of that class or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final AnimatedTextView tvSelectedAnimatedText;

    /**
     * Private and reached only from bind, whose nested checks guarantee that no argument is null;
     * the constructor just stores them.
     */
    private LayoutStudioSelectedMediaBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView badgeCount, @NonNull ConstraintLayout layoutStudioSelectedMediaView,
            @NonNull ImageView mediaDelete, @NonNull TextView mediaSummary,
            @NonNull ImageView multipleSource, @NonNull ImageView selectedMedia,
            @NonNull CardView selectedMediaCard, @NonNull TextView title,
            @NonNull AnimatedTextView tvSelectedAnimatedText) {
        this.rootView = rootView;
        this.badgeCount = badgeCount;
        this.layoutStudioSelectedMediaView = layoutStudioSelectedMediaView;
        this.mediaDelete = mediaDelete;
        this.mediaSummary = mediaSummary;
        this.multipleSource = multipleSource;
        this.selectedMedia = selectedMedia;
        this.selectedMediaCard = selectedMediaCard;
        this.title = title;
        this.tvSelectedAnimatedText = tvSelectedAnimatedText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form that inflates detached, with no parent for layout params.
     */
    @NonNull
    public static LayoutStudioSelectedMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStudioSelectedMediaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so the root is returned whatever the parent; a non-null
        // parent only supplies layout params.
        View root = inflater.inflate(R.layout.layout_studio_selected_media, parent, false);
        // Requires a parent whenever attachToParent is true; a null parent makes addView throw.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStudioSelectedMediaBinding bind(@NonNull View rootView) {
        // Always set just before each lookup, so its value at the throw below is the first id that
        // was not found.
        int id;
        id = R.id.badge_count;
        TextView badgeCount = ViewBindings.findChildViewById(rootView, id);
        if (badgeCount != null) {
            // The root is cast, not searched for, so this field cannot go missing; a
            // non-ConstraintLayout root throws ClassCastException here instead.
            ConstraintLayout layoutStudioSelectedMediaView = (ConstraintLayout) rootView;

            id = R.id.media_delete;
            ImageView mediaDelete = ViewBindings.findChildViewById(rootView, id);
            if (mediaDelete != null) {
                id = R.id.media_summary;
                TextView mediaSummary = ViewBindings.findChildViewById(rootView, id);
                if (mediaSummary != null) {
                    id = R.id.multiple_source;
                    ImageView multipleSource = ViewBindings.findChildViewById(rootView, id);
                    if (multipleSource != null) {
                        id = R.id.selected_media;
                        ImageView selectedMedia = ViewBindings.findChildViewById(rootView, id);
                        if (selectedMedia != null) {
                            id = R.id.selected_media_card;
                            CardView selectedMediaCard = ViewBindings.findChildViewById(rootView, id);
                            if (selectedMediaCard != null) {
                                // For example, if every view up to selected_media_card was found
                                // but title is absent, id is R.id.title and the message names it.
                                id = R.id.title;
                                TextView title = ViewBindings.findChildViewById(rootView, id);
                                if (title != null) {
                                    id = R.id.tv_selected_animated_text;
                                    // The generic result is cast to AnimatedTextView by this
                                    // assignment, so a plain TextView with this id throws instead
                                    // of returning null.
                                    AnimatedTextView tvSelectedAnimatedText = ViewBindings.findChildViewById(rootView, id);
                                    if (tvSelectedAnimatedText != null) {
                                        // The second cast of the root repeats the one above, so
                                        // once this line is reached it cannot fail.
                                        return new LayoutStudioSelectedMediaBinding((ConstraintLayout) rootView,
                                                badgeCount, layoutStudioSelectedMediaView, mediaDelete,
                                                mediaSummary, multipleSource, selectedMedia,
                                                selectedMediaCard, title, tvSelectedAnimatedText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName gives the id's full name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
