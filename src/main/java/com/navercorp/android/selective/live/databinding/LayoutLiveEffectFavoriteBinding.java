/*
 * Holds typed references to the favorite effect section: an expand icon and its container, a
 * background frame, the inner view, a list of favorite effects, an edit label and an empty-list
 * message. It is used both on its own through inflate and as the nested favorite section that the
 * effect panel's bind builds from an included view. bind checks seven child ids in a fixed order,
 * treats the root itself as the ConstraintLayout the holder needs, and throws with the name of the
 * first id it cannot find.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveEffectFavoriteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivFavoriteEffectExpand;

    @NonNull
    public final FrameLayout layoutFavoriteEffectBackground;

    @NonNull
    public final ConstraintLayout layoutFavoriteEffectExpand;

    @NonNull
    public final ConstraintLayout layoutFavoriteView;

    @NonNull
    public final ConstraintLayout layoutLiveEffectFavoriteView;

    @NonNull
    public final LiveFilterEffectRecyclerView rcvFavoriteEffect;

    @NonNull
    public final TextView tvEdit;

    @NonNull
    public final TextView tvEmptyMessage;

    @NonNull
    public static LayoutLiveEffectFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the view detached, without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveEffectFavoriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false at inflation; the view is added afterwards only on request, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_live_effect_favorite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private LayoutLiveEffectFavoriteBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivFavoriteEffectExpand,
            @NonNull FrameLayout layoutFavoriteEffectBackground,
            @NonNull ConstraintLayout layoutFavoriteEffectExpand,
            @NonNull ConstraintLayout layoutFavoriteView,
            @NonNull ConstraintLayout layoutLiveEffectFavoriteView,
            @NonNull LiveFilterEffectRecyclerView rcvFavoriteEffect, @NonNull TextView tvEdit,
            @NonNull TextView tvEmptyMessage) {
        this.rootView = rootView;
        this.ivFavoriteEffectExpand = ivFavoriteEffectExpand;
        this.layoutFavoriteEffectBackground = layoutFavoriteEffectBackground;
        this.layoutFavoriteEffectExpand = layoutFavoriteEffectExpand;
        this.layoutFavoriteView = layoutFavoriteView;
        this.layoutLiveEffectFavoriteView = layoutLiveEffectFavoriteView;
        this.rcvFavoriteEffect = rcvFavoriteEffect;
        this.tvEdit = tvEdit;
        this.tvEmptyMessage = tvEmptyMessage;
    }

    @NonNull
    public static LayoutLiveEffectFavoriteBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // A failed lookup breaks out with id still set, so the exception names the first missing
        // view in this order, for example iv_favorite_effect_expand before tv_edit.
        missingId: {
            id = R.id.iv_favorite_effect_expand;
            ImageView ivFavoriteEffectExpand = ViewBindings.findChildViewById(rootView, id);
            if (ivFavoriteEffectExpand == null) {
                break missingId;
            }
            id = R.id.layout_favorite_effect_background;
            FrameLayout layoutFavoriteEffectBackground = ViewBindings.findChildViewById(rootView, id);
            if (layoutFavoriteEffectBackground == null) {
                break missingId;
            }
            id = R.id.layout_favorite_effect_expand;
            ConstraintLayout layoutFavoriteEffectExpand = ViewBindings.findChildViewById(rootView, id);
            if (layoutFavoriteEffectExpand == null) {
                break missingId;
            }
            id = R.id.layout_favorite_view;
            ConstraintLayout layoutFavoriteView = ViewBindings.findChildViewById(rootView, id);
            if (layoutFavoriteView == null) {
                break missingId;
            }
            // Casts the root partway through the lookups. A root of another class fails with
            // ClassCastException after the first four children are found, including when the
            // effect panel passes in its included view.
            ConstraintLayout layoutLiveEffectFavoriteView = (ConstraintLayout) rootView;
            id = R.id.rcv_favorite_effect;
            // The inferred type makes this lookup cast to the custom list class, so a plain
            // RecyclerView with this id would fail here.
            LiveFilterEffectRecyclerView rcvFavoriteEffect = ViewBindings.findChildViewById(rootView, id);
            if (rcvFavoriteEffect == null) {
                break missingId;
            }
            id = R.id.tv_edit;
            TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
            if (tvEdit == null) {
                break missingId;
            }
            id = R.id.tv_empty_message;
            TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyMessage == null) {
                break missingId;
            }
            return new LayoutLiveEffectFavoriteBinding((ConstraintLayout) rootView,
                    ivFavoriteEffectExpand, layoutFavoriteEffectBackground,
                    layoutFavoriteEffectExpand, layoutFavoriteView, layoutLiveEffectFavoriteView,
                    rcvFavoriteEffect, tvEdit, tvEmptyMessage);
        }
        // Reached only after a break. The thrown message carries the full resource name of the id
        // that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
