/*
 * Binds the modal fragment layout. inflate builds the view tree from R.layout.b0, and bind walks
 * that tree, looking up each required child in a fixed order and keeping every match in a public
 * final field. The two header views are each wrapped through
 * LayoutLiveViewerModalHeaderBinding.bind. The first child that is not found stops the walk with a
 * NullPointerException naming its id, so a returned binding has every field set. getRoot returns
 * the same ConstraintLayout that is also exposed as rootContainer.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveViewerModalBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout bottomSheetFrame;

    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final ConstraintLayout modalContainer;

    @NonNull
    public final LayoutLiveViewerModalHeaderBinding headerBottom;

    @NonNull
    public final LayoutLiveViewerModalHeaderBinding headerTop;

    @NonNull
    public final View dividerView;

    @NonNull
    public final View touchOutside;

    /**
     * Both header bindings share a type, and three parameters are ConstraintLayouts. Swapping
     * arguments at the call in bind would still compile but would wire the wrong views, so the
     * order here must match that call.
     */
    private FragmentLiveViewerModalBinding(
            @NonNull ConstraintLayout rootView, 
            @NonNull ConstraintLayout modalContainer,
            @NonNull FrameLayout bottomSheetFrame, 
            @NonNull LayoutLiveViewerModalHeaderBinding headerTop,
            @NonNull LayoutLiveViewerModalHeaderBinding headerBottom, 
            @NonNull ConstraintLayout rootContainer, 
            @NonNull AppCompatImageView closeButton,
            @NonNull View touchOutside, 
            @NonNull View dividerView) {
        this.rootLayout = rootView;
        this.modalContainer = modalContainer;
        this.bottomSheetFrame = bottomSheetFrame;
        this.headerTop = headerTop;
        this.headerBottom = headerBottom;
        this.rootContainer = rootContainer;
        this.closeButton = closeButton;
        this.touchOutside = touchOutside;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentLiveViewerModalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveViewerModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is done by hand just below, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.b0, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static FragmentLiveViewerModalBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, reported if it is missing
        int id;
        // Lookups run in the order t1, H3, R7, s8, Dd, wl, yl. Each lookup's id is assigned before
        // its search, so on failure id names the view that was absent.
        id = R.id.t1;
        ConstraintLayout modalContainer = ViewBindings.findChildViewById(rootView, id);
        if (modalContainer != null) {
            id = R.id.H3;
            FrameLayout bottomSheetFrame = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetFrame != null) {
                id = R.id.R7;
                View headerTopView = ViewBindings.findChildViewById(rootView, id);
                if (headerTopView != null) {
                    // The found header view is wrapped in its own binding before the next lookup
                    // begins.
                    LayoutLiveViewerModalHeaderBinding headerTop = LayoutLiveViewerModalHeaderBinding.bind(headerTopView);
                    id = R.id.s8;
                    View headerBottomView = ViewBindings.findChildViewById(rootView, id);
                    if (headerBottomView != null) {
                        LayoutLiveViewerModalHeaderBinding headerBottom = LayoutLiveViewerModalHeaderBinding.bind(headerBottomView);

                        // The cast happens only after both headers are found. A root that is not a
                        // ConstraintLayout therefore fails here with ClassCastException, not with
                        // the missing-view message.
                        ConstraintLayout root = (ConstraintLayout) rootView;
                        
                        id = R.id.Dd;
                        AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
                        if (closeButton != null) {
                            id = R.id.wl;
                            View touchOutside = ViewBindings.findChildViewById(rootView, id);
                            if (touchOutside != null) {
                                id = R.id.yl;
                                View dividerView = ViewBindings.findChildViewById(rootView, id);
                                if (dividerView != null) {
                                    // root is passed twice, filling both rootLayout and
                                    // rootContainer.
                                    return new FragmentLiveViewerModalBinding(root, modalContainer, bottomSheetFrame, headerTop, headerBottom, root, closeButton, touchOutside, dividerView);
                                }
                            }
                        }
                    }
                }
            }
        }

        // This is reached only when a lookup returned null. For example, if R.id.H3 is absent, id
        // still holds R.id.H3, and getResourceName turns it into the full "package:type/name"
        // string appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
