/*
 * Binds a report dialog layout whose FrameLayout root holds two input fields, a container, three
 * text views and two nested layouts that come back as their own binding objects. Inflation passes
 * the root to bind, which checks each child by id and hands the two nested roots to their
 * bindings' bind methods. The instance is built once all of them are resolved. The first missing
 * id ends binding with a NullPointerException naming that resource.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerReportDialogShoppingNaverappBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    /**
     * A nested binding rather than a view: its own fields reach the children inside the sub-layout
     * found under R.id.b9.
     */
    @NonNull
    public final LayoutShoppingLiveViewerReportButtonsBinding buttonCancel;
    @NonNull
    public final LayoutShoppingLiveViewerReportUserReasonBinding buttonYes;
    @NonNull
    public final EditText edtStore;
    @NonNull
    public final EditText edtUserId;
    @NonNull
    public final ConstraintLayout containerStore;
    @NonNull
    public final TextView txtNoticeReason;
    @NonNull
    public final TextView txtNoticeSelect;
    @NonNull
    public final TextView txtStore;

    /**
     * Private, so every instance comes through bind with all nine references already resolved.
     */
    private LayoutLiveViewerReportDialogShoppingNaverappBinding(
        @NonNull FrameLayout rootView,
        @NonNull LayoutShoppingLiveViewerReportButtonsBinding buttonCancel,
        @NonNull LayoutShoppingLiveViewerReportUserReasonBinding buttonYes,
        @NonNull EditText edtStore, @NonNull EditText edtUserId,
        @NonNull ConstraintLayout containerStore,
        @NonNull TextView txtNoticeReason, @NonNull TextView txtNoticeSelect,
        @NonNull TextView txtStore) {
        this.root = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonYes = buttonYes;
        this.edtStore = edtStore;
        this.edtUserId = edtUserId;
        this.containerStore = containerStore;
        this.txtNoticeReason = txtNoticeReason;
        this.txtNoticeSelect = txtNoticeSelect;
        this.txtStore = txtStore;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutLiveViewerReportDialogShoppingNaverappBinding inflate(
        @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveViewerReportDialogShoppingNaverappBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater build layout params; attaching is done by addView
        // below, which throws a NullPointerException when attachToParent is true and parent is
        // null.
        View root = inflater.inflate(R.layout.U0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLiveViewerReportDialogShoppingNaverappBinding bind(@NonNull View rootView) {
        // Keeps the id being tried so the error path can name it after a break.
        int id;
        missingId:
        {
            // Lookup order differs from field order: the EditTexts and containerStore come first,
            // then the nested layouts, then the text views; it only decides which missing id is
            // reported first.
            id = R.id.k3;
            EditText edtStore = ViewBindings.findChildViewById(rootView, id);
            if (edtStore == null) {
                break missingId;
            }

            id = R.id.o3;
            EditText edtUserId = ViewBindings.findChildViewById(rootView, id);
            if (edtUserId == null) {
                break missingId;
            }

            id = R.id.I7;
            ConstraintLayout containerStore = ViewBindings.findChildViewById(rootView, id);
            if (containerStore == null) {
                break missingId;
            }

            id = R.id.b9;
            // Only the nested root is null-checked here; its inner children are left to the nested
            // bind call, and any exception that call throws leaves this method directly instead of
            // reaching the error path below.
            View buttonCanceL = ViewBindings.findChildViewById(rootView, id);
            if (buttonCanceL == null) {
                break missingId;
            }
            LayoutShoppingLiveViewerReportButtonsBinding buttonCancel = LayoutShoppingLiveViewerReportButtonsBinding.bind(
                buttonCanceL);

            id = R.id.c9;
            View buttonYesl = ViewBindings.findChildViewById(rootView, id);
            if (buttonYesl == null) {
                break missingId;
            }
            LayoutShoppingLiveViewerReportUserReasonBinding buttonYes = LayoutShoppingLiveViewerReportUserReasonBinding.bind(
                buttonYesl);

            id = R.id.Sh;
            TextView txtNoticeReason = ViewBindings.findChildViewById(rootView, id);
            if (txtNoticeReason == null) {
                break missingId;
            }

            id = R.id.xj;
            TextView txtNoticeSelect = ViewBindings.findChildViewById(rootView, id);
            if (txtNoticeSelect == null) {
                break missingId;
            }

            id = R.id.Hj;
            TextView txtStore = ViewBindings.findChildViewById(rootView, id);
            if (txtStore == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout, matching the type
            // getRoot declares.
            return new LayoutLiveViewerReportDialogShoppingNaverappBinding((FrameLayout) rootView, buttonCancel, buttonYes,
                edtStore, edtUserId, containerStore, txtNoticeReason, txtNoticeSelect, txtStore);
        }
        // Example: if edtStore, edtUserId and containerStore resolve but R.id.b9 does not, id
        // holds R.id.b9 and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
