/*
 * Binds a small row layout with a LinearLayout root, an icon ImageView and a label TextView.
 * Inflation hands the root to bind, which finds both children by id and throws a
 * NullPointerException naming the first one missing.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerReportUserReasonTypeShoppingBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the root to LinearLayout, so a root of another class raises
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final TextView txtLabel;

    private LayoutLiveViewerReportUserReasonTypeShoppingBinding(
        @NonNull LinearLayout rootView, @NonNull ImageView imageIcon,
        @NonNull TextView txtLabel) {
        this.root = rootView;
        this.imageIcon = imageIcon;
        this.txtLabel = txtLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutLiveViewerReportUserReasonTypeShoppingBinding inflate(
        @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveViewerReportUserReasonTypeShoppingBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView below; passing attachToParent true with a null parent
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.V0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLiveViewerReportUserReasonTypeShoppingBinding bind(@NonNull View rootView) {
        int id;
        // A break skips the return and falls to the error path with id still set to the failed
        // lookup.
        missingId:
        {
            id = R.id.M6;
            ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }

            id = R.id.Pi;
            TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
            if (txtLabel == null) {
                break missingId;
            }

            return new LayoutLiveViewerReportUserReasonTypeShoppingBinding((LinearLayout) rootView, imageIcon, txtLabel);
        }
        // Example: if R.id.M6 resolves but R.id.Pi does not, id holds R.id.Pi and the message
        // carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
