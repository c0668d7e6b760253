/*
 * Gives typed access to thirteen children of a status layout: one image, five numbered
 * ConstraintLayout containers and seven text views whose names follow the same numbering.
 * Inflation passes the root to bind, which resolves every child by id, containers before texts,
 * and builds the instance only if none is missing. The first absent child ends binding with a
 * NullPointerException naming its resource. The binding exposes the views but sets no visibility
 * or text itself.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerStatusBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ImageView imgStatus;
    /**
     * Containers are numbered 0 to 4 and exposed as flat fields; nothing here records which text
     * view sits in which container.
     */
    @NonNull
    public final ConstraintLayout layoutStatus0;
    @NonNull
    public final ConstraintLayout layoutStatus1;
    @NonNull
    public final ConstraintLayout layoutStatus2;
    @NonNull
    public final ConstraintLayout layoutStatus3;
    @NonNull
    public final ConstraintLayout layoutStatus4;
    /**
     * The numbered texts are uneven: statuses 0 and 2 have a title and a description, 1 has a
     * button and a description, 3 has only a description and 4 has no text field at all.
     */
    @NonNull
    public final TextView status0Desc;
    @NonNull
    public final TextView status0Title;
    @NonNull
    public final TextView status1Btn;
    @NonNull
    public final TextView status1Desc;
    @NonNull
    public final TextView status2Desc;
    @NonNull
    public final TextView status2Title;
    @NonNull
    public final TextView status3Desc;

    /**
     * Private, so every instance comes from bind with all fourteen references checked.
     */
    private LayoutLiveViewerStatusBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView imgStatus, @NonNull ConstraintLayout layoutStatus0,
        @NonNull ConstraintLayout layoutStatus1, @NonNull ConstraintLayout layoutStatus2,
        @NonNull ConstraintLayout layoutStatus3, @NonNull ConstraintLayout layoutStatus4,
        @NonNull TextView status0Desc, @NonNull TextView status0Title,
        @NonNull TextView status1Btn, @NonNull TextView status1Desc,
        @NonNull TextView status2Desc, @NonNull TextView status2Title,
        @NonNull TextView status3Desc) {
        this.root = rootView;
        this.imgStatus = imgStatus;
        this.layoutStatus0 = layoutStatus0;
        this.layoutStatus1 = layoutStatus1;
        this.layoutStatus2 = layoutStatus2;
        this.layoutStatus3 = layoutStatus3;
        this.layoutStatus4 = layoutStatus4;
        this.status0Desc = status0Desc;
        this.status0Title = status0Title;
        this.status1Btn = status1Btn;
        this.status1Desc = status1Desc;
        this.status2Desc = status2Desc;
        this.status2Title = status2Title;
        this.status3Desc = status3Desc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Uses no parent, so the returned root is detached and its layout params are not resolved
     * against a container.
     */
    @NonNull
    public static LayoutLiveViewerStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveViewerStatusBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater build fitting layout params; attaching is done by
        // addView below, which throws a NullPointerException if attachToParent is true and parent
        // is null.
        View root = inflater.inflate(R.layout.W0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLiveViewerStatusBinding bind(@NonNull View rootView) {
        int id;
        // Any break skips the return; the block's end is reached only when all thirteen lookups
        // succeed.
        missingId:
        {
            id = R.id.K6;
            ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
            if (imgStatus == null) {
                break missingId;
            }

            id = R.id.N7;
            ConstraintLayout layoutStatus0 = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus0 == null) {
                break missingId;
            }

            id = R.id.l8;
            ConstraintLayout layoutStatus1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus1 == null) {
                break missingId;
            }

            id = R.id.X8;
            ConstraintLayout layoutStatus2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus2 == null) {
                break missingId;
            }

            id = R.id.r9;
            ConstraintLayout layoutStatus3 = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus3 == null) {
                break missingId;
            }

            id = R.id.v9;
            ConstraintLayout layoutStatus4 = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus4 == null) {
                break missingId;
            }

            // Text lookups start only after all five containers resolve, so a layout missing both
            // a container and a text reports the container.
            id = R.id.qh;
            TextView status0Desc = ViewBindings.findChildViewById(rootView, id);
            if (status0Desc == null) {
                break missingId;
            }

            id = R.id.Mh;
            TextView status0Title = ViewBindings.findChildViewById(rootView, id);
            if (status0Title == null) {
                break missingId;
            }

            id = R.id.Ji;
            TextView status1Btn = ViewBindings.findChildViewById(rootView, id);
            if (status1Btn == null) {
                break missingId;
            }

            id = R.id.Mi;
            TextView status1Desc = ViewBindings.findChildViewById(rootView, id);
            if (status1Desc == null) {
                break missingId;
            }

            id = R.id.pj;
            TextView status2Desc = ViewBindings.findChildViewById(rootView, id);
            if (status2Desc == null) {
                break missingId;
            }

            id = R.id.sj;
            TextView status2Title = ViewBindings.findChildViewById(rootView, id);
            if (status2Title == null) {
                break missingId;
            }

            id = R.id.Ej;
            TextView status3Desc = ViewBindings.findChildViewById(rootView, id);
            if (status3Desc == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout; arguments follow
            // the constructor's order, and since many share TextView or ConstraintLayout a swap
            // would compile but misassign fields.
            return new LayoutLiveViewerStatusBinding((ConstraintLayout) rootView, imgStatus, layoutStatus0, layoutStatus1,
                layoutStatus2, layoutStatus3, layoutStatus4, status0Desc, status0Title, status1Btn, status1Desc,
                status2Desc, status2Title, status3Desc);
        }
        // Example: with imgStatus and layoutStatus0 found but R.id.l8 missing, id holds R.id.l8
        // and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
