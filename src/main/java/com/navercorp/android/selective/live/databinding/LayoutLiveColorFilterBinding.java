/*
 * Holds typed references to the views of the color filter layout, so callers can reach its two
 * lists, its alpha seek bar and its labels without repeated lookups. Both inflate overloads end in
 * bind, which looks up each required child by id in a fixed order and then either builds the
 * holder or throws, naming the first id it could not find. The root must be a ConstraintLayout. It
 * is stored twice: as the private root that getRoot returns and as the public
 * layoutLiveColorFilterView field.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveColorFilterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layoutLiveColorFilterView;

    @NonNull
    public final ConstraintLayout layoutMain;

    @NonNull
    public final RecyclerView rcvColorFilter;

    @NonNull
    public final RecyclerView rcvColorFilterCategory;

    @NonNull
    public final SeekBar sbColorFilterAlpha;

    @NonNull
    public final TextView tvAlpha;

    @NonNull
    public final TextView tvSelectedColorFilterName;

    @NonNull
    public static LayoutLiveColorFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater creates no layout params for the root, so a caller that
        // later adds the view to a container must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveColorFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching and then adds the view by hand; passing parent still
        // lets the inflater build layout params that suit it. When attachToParent is true, parent
        // must not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.layout_live_color_filter, parent, false);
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

    private LayoutLiveColorFilterBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layoutLiveColorFilterView,
            @NonNull ConstraintLayout layoutMain, @NonNull RecyclerView rcvColorFilter,
            @NonNull RecyclerView rcvColorFilterCategory, @NonNull SeekBar sbColorFilterAlpha,
            @NonNull TextView tvAlpha, @NonNull TextView tvSelectedColorFilterName) {
        this.rootView = rootView;
        this.layoutLiveColorFilterView = layoutLiveColorFilterView;
        this.layoutMain = layoutMain;
        this.rcvColorFilter = rcvColorFilter;
        this.rcvColorFilterCategory = rcvColorFilterCategory;
        this.sbColorFilterAlpha = sbColorFilterAlpha;
        this.tvAlpha = tvAlpha;
        this.tvSelectedColorFilterName = tvSelectedColorFilterName;
    }

    @NonNull
    public static LayoutLiveColorFilterBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // Labeled block: a failed lookup breaks out to the throw below while id still holds the id
        // that failed. Success returns from inside the block, so the code after it runs only on
        // failure.
        missingId: {
            // The cast happens before any child lookup, so a root that is not a ConstraintLayout
            // throws ClassCastException here.
            ConstraintLayout layoutLiveColorFilterView = (ConstraintLayout) rootView;
            id = R.id.layout_main;
            // The return type of findChildViewById is inferred from the variable, so a view of the
            // wrong class with this id fails at this assignment.
            ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
            if (layoutMain == null) {
                break missingId;
            }
            id = R.id.rcv_color_filter;
            RecyclerView rcvColorFilter = ViewBindings.findChildViewById(rootView, id);
            if (rcvColorFilter == null) {
                break missingId;
            }
            id = R.id.rcv_color_filter_category;
            RecyclerView rcvColorFilterCategory = ViewBindings.findChildViewById(rootView, id);
            if (rcvColorFilterCategory == null) {
                break missingId;
            }
            id = R.id.sb_color_filter_alpha;
            SeekBar sbColorFilterAlpha = ViewBindings.findChildViewById(rootView, id);
            if (sbColorFilterAlpha == null) {
                break missingId;
            }
            id = R.id.tv_alpha;
            TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
            if (tvAlpha == null) {
                break missingId;
            }
            id = R.id.tv_selected_color_filter_name;
            TextView tvSelectedColorFilterName = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedColorFilterName == null) {
                break missingId;
            }
            return new LayoutLiveColorFilterBinding((ConstraintLayout) rootView,
                    layoutLiveColorFilterView, layoutMain, rcvColorFilter, rcvColorFilterCategory,
                    sbColorFilterAlpha, tvAlpha, tvSelectedColorFilterName);
        }
        // Turns the numeric id into its full name of the form package:id/entry, for example ending
        // in id/tv_alpha, so the message says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
