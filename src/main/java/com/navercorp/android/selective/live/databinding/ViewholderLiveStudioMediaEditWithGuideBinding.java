/*
 * Binds the guide variant of the media tile: the same CardView root and children as
 * ViewholderLiveStudioMediaBinding, plus a tvLongPress TextView. Control follows the same path:
 * inflate builds the layout and calls bind, which looks up children in field order, aliases
 * container to the root, and constructs the binding only when every lookup succeeds, otherwise
 * throwing with the first absent ID.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;

public final class ViewholderLiveStudioMediaEditWithGuideBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView checkBox;

    @NonNull
    public final CardView container;

    @NonNull
    public final ImageView ivGif;

    @NonNull
    public final ImageView mediaSource;

    @NonNull
    public final ImageView selectBg;

    @NonNull
    public final TextView time;

    @NonNull
    public final AnimatedTextView tvAnimatedText;

    /**
     * The only view this binding adds over ViewholderLiveStudioMediaBinding; it is looked up last,
     * so it is reported only when every other child was found.
     */
    @NonNull
    public final TextView tvLongPress;

    /**
     * Stores the views as given without checks; when called from bind, container and rootView are
     * the same CardView.
     */
    private ViewholderLiveStudioMediaEditWithGuideBinding(@NonNull CardView rootView,
            @NonNull ImageView checkBox, @NonNull CardView container,
            @NonNull ImageView ivGif, @NonNull ImageView mediaSource,
            @NonNull ImageView selectBg, @NonNull TextView time,
            @NonNull AnimatedTextView tvAnimatedText,
            @NonNull TextView tvLongPress) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.container = container;
        this.ivGif = ivGif;
        this.mediaSource = mediaSource;
        this.selectBg = selectBg;
        this.time = time;
        this.tvAnimatedText = tvAnimatedText;
        this.tvLongPress = tvLongPress;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root is inflated without parent LayoutParams and left detached.
     */
    @NonNull
    public static ViewholderLiveStudioMediaEditWithGuideBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewholderLiveStudioMediaEditWithGuideBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.viewholder_live_studio_media_edit_with_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewholderLiveStudioMediaEditWithGuideBinding bind(
            @NonNull View rootView) {
        // id holds the view ID being looked up, so a failed lookup can report it.
        int id;
        // Each failed lookup breaks out of this block, skipping the return and landing on the
        // throw below.
        missingId: {
            id = R.id.check_box;
            ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            // container needs no ID lookup because it is the root, so the cast is its only failure
            // point.
            CardView container = (CardView) rootView;

            id = R.id.iv_gif;
            ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
            if (ivGif == null) {
                break missingId;
            }

            id = R.id.media_source;
            ImageView mediaSource = ViewBindings.findChildViewById(rootView, id);
            if (mediaSource == null) {
                break missingId;
            }

            id = R.id.select_bg;
            ImageView selectBg = ViewBindings.findChildViewById(rootView, id);
            if (selectBg == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.tv_animated_text;
            AnimatedTextView tvAnimatedText = ViewBindings.findChildViewById(rootView, id);
            if (tvAnimatedText == null) {
                break missingId;
            }

            id = R.id.tv_long_press;
            TextView tvLongPress = ViewBindings.findChildViewById(rootView, id);
            if (tvLongPress == null) {
                break missingId;
            }

            // Reached only when no lookup broke out of the block; the root is cast again to
            // CardView, the same object already held as container.
            return new ViewholderLiveStudioMediaEditWithGuideBinding((CardView) rootView, checkBox, container,
                    ivGif, mediaSource, selectBg, time, tvAnimatedText, tvLongPress);
        }
        // getResourceName expands the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
