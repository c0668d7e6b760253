/*
 * Binds the webview fragment layout: a FrameLayout root holding two included layouts, each wrapped
 * in its own binding, and a Lottie loading view. inflate builds the view tree and passes it to
 * bind. bind looks up each child by id and throws on the first one it cannot find.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.R;
import com.navercorp.android.selective.common.databinding.LayoutWebviewControllerBinding;

public final class FragmentSelectiveWebviewBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Both included layouts are exposed as their own binding objects rather than as raw views.
     */
    @NonNull
    public final LayoutWebviewControllerBinding layoutController;

    @NonNull
    public final LayoutSelectiveWebviewBinding layoutWebview;

    @NonNull
    public final LottieAnimationView viewLoading;

    private FragmentSelectiveWebviewBinding(@NonNull FrameLayout rootView,
            @NonNull LayoutWebviewControllerBinding layoutController,
            @NonNull LayoutSelectiveWebviewBinding layoutWebview,
            @NonNull LottieAnimationView viewLoading) {
        this.rootView = rootView;
        this.layoutController = layoutController;
        this.layoutWebview = layoutWebview;
        this.viewLoading = viewLoading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSelectiveWebviewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSelectiveWebviewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and then adds the root itself when asked, so a null parent with
        // attachToParent true throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_selective_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSelectiveWebviewBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before the lookup, so breaking out of the labeled block leaves
        // id naming the view that was missing. When every view is found, the method returns before
        // reaching the throw.
        missingId: {
            id = R.id.layout_controller;
            View layoutController = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutController == null) {
                break missingId;
            }
            // The included layout's root is passed to that layout's own bind, which checks its own
            // children before this method goes on.
            LayoutWebviewControllerBinding binding_layoutController = LayoutWebviewControllerBinding.bind(layoutController);

            id = R.id.layout_webview;
            View layoutWebview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutWebview == null) {
                break missingId;
            }
            LayoutSelectiveWebviewBinding binding_layoutWebview = LayoutSelectiveWebviewBinding.bind(layoutWebview);

            id = R.id.view_loading;
            // A view with this id that is not a LottieAnimationView throws ClassCastException
            // here, not the missing-view error.
            LottieAnimationView viewLoading = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewLoading == null) {
                break missingId;
            }

            return new FragmentSelectiveWebviewBinding((FrameLayout) rootView, binding_layoutController,
                    binding_layoutWebview, viewLoading);
        }
        // getResourceName turns the leftover id into its full resource name for the message. For
        // example, the message names view_loading if only that lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
