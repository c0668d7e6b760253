/*
 * Holds typed references to the effect panel: a border, delete, favorite and reaction icons, a
 * controller area, a delete-all control with its label, and two sections that are themselves held
 * as nested bindings. bind looks up each child by id in a fixed order. For the favorite and
 * reaction sections it finds the section's root view and hands it to that section's own bind, so
 * this holder keeps a binding for each section rather than a bare view. A missing id throws with
 * that id's name, while any failure inside a section's bind propagates straight out of this
 * class's bind.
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

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveEffectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View border;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivFavorite;

    @NonNull
    public final ImageView ivReaction;

    @NonNull
    public final ConstraintLayout layoutController;

    @NonNull
    public final ConstraintLayout layoutDeleteAllFavoriteEffect;

    @NonNull
    public final ConstraintLayout layoutEffectView;

    @NonNull
    public final LayoutLiveEffectFavoriteBinding layoutFavoriteEffect;

    @NonNull
    public final ConstraintLayout layoutMain;

    @NonNull
    public final LayoutLiveEffectReactionBinding layoutReaction;

    @NonNull
    public final TextView tvDeleteAllFavoriteEffect;

    @NonNull
    public static LayoutLiveEffectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and with no parent, so the root has no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveEffectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and attaches below only if asked. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_live_effect, parent, false);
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

    private LayoutLiveEffectBinding(@NonNull ConstraintLayout rootView, @NonNull View border,
            @NonNull ImageView ivDelete, @NonNull ImageView ivFavorite,
            @NonNull ImageView ivReaction, @NonNull ConstraintLayout layoutController,
            @NonNull ConstraintLayout layoutDeleteAllFavoriteEffect,
            @NonNull ConstraintLayout layoutEffectView,
            @NonNull LayoutLiveEffectFavoriteBinding layoutFavoriteEffect,
            @NonNull ConstraintLayout layoutMain,
            @NonNull LayoutLiveEffectReactionBinding layoutReaction,
            @NonNull TextView tvDeleteAllFavoriteEffect) {
        this.rootView = rootView;
        this.border = border;
        this.ivDelete = ivDelete;
        this.ivFavorite = ivFavorite;
        this.ivReaction = ivReaction;
        this.layoutController = layoutController;
        this.layoutDeleteAllFavoriteEffect = layoutDeleteAllFavoriteEffect;
        this.layoutEffectView = layoutEffectView;
        this.layoutFavoriteEffect = layoutFavoriteEffect;
        this.layoutMain = layoutMain;
        this.layoutReaction = layoutReaction;
        this.tvDeleteAllFavoriteEffect = tvDeleteAllFavoriteEffect;
    }

    @NonNull
    public static LayoutLiveEffectBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // On a failed lookup the break leaves id naming the view that was missing, and only the
        // first missing id in the order below is reported.
        missingId: {
            id = R.id.border;
            View border = ViewBindings.findChildViewById(rootView, id);
            if (border == null) {
                break missingId;
            }
            id = R.id.iv_delete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }
            id = R.id.iv_favorite;
            ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
            if (ivFavorite == null) {
                break missingId;
            }
            id = R.id.iv_reaction;
            ImageView ivReaction = ViewBindings.findChildViewById(rootView, id);
            if (ivReaction == null) {
                break missingId;
            }
            id = R.id.layout_controller;
            ConstraintLayout layoutController = ViewBindings.findChildViewById(rootView, id);
            if (layoutController == null) {
                break missingId;
            }
            id = R.id.layout_delete_all_favorite_effect;
            ConstraintLayout layoutDeleteAllFavoriteEffect = ViewBindings.findChildViewById(rootView, id);
            if (layoutDeleteAllFavoriteEffect == null) {
                break missingId;
            }
            // The root is cast here, after six successful lookups, so a root of the wrong class
            // fails with ClassCastException only once those children have been found.
            ConstraintLayout layoutEffectView = (ConstraintLayout) rootView;
            id = R.id.layout_favorite_effect;
            // Kept as a plain View because only its presence is checked here; its contents are
            // checked by the nested bind on the next line.
            View layoutFavoriteEffect = ViewBindings.findChildViewById(rootView, id);
            if (layoutFavoriteEffect == null) {
                break missingId;
            }
            // The nested bind runs before layout_main is looked up. If the favorite section lacks
            // one of its own views, the exception it throws names that view, for example tv_edit,
            // even if layout_main is missing too.
            LayoutLiveEffectFavoriteBinding binding_layoutFavoriteEffect = LayoutLiveEffectFavoriteBinding.bind(layoutFavoriteEffect);
            id = R.id.layout_main;
            ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
            if (layoutMain == null) {
                break missingId;
            }
            id = R.id.layout_reaction;
            View layoutReaction = ViewBindings.findChildViewById(rootView, id);
            if (layoutReaction == null) {
                break missingId;
            }
            // Anything this call throws leaves bind directly and does not go through the
            // missing-id message at the end of this method.
            LayoutLiveEffectReactionBinding binding_layoutReaction = LayoutLiveEffectReactionBinding.bind(layoutReaction);
            id = R.id.tv_delete_all_favorite_effect;
            TextView tvDeleteAllFavoriteEffect = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteAllFavoriteEffect == null) {
                break missingId;
            }
            return new LayoutLiveEffectBinding((ConstraintLayout) rootView, border, ivDelete,
                    ivFavorite, ivReaction, layoutController, layoutDeleteAllFavoriteEffect,
                    layoutEffectView, binding_layoutFavoriteEffect, layoutMain, binding_layoutReaction,
                    tvDeleteAllFavoriteEffect);
        }
        // Reached only after a break. It reports the full resource name of the id that failed, for
        // example one ending in id/layout_main.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
