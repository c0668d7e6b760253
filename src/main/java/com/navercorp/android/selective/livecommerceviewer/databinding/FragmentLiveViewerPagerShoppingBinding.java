/*
 * Binds the pager fragment layout, rooted in a ShoppingLiveViewerCustomDrawerLayout. The root
 * holds a cover image, a gesture layout, left and right panels, a spacer, a ViewPager2 and a
 * ViewStub. inflate builds the tree from R.layout.d0, and bind casts the root, then searches for
 * each child in turn. The first child that is not found ends the search with a
 * NullPointerException naming its id. On success every field is non-null, and drawerLayout is the
 * same object getRoot returns.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerGestureDetectLayout;
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerCustomDrawerLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveViewerPagerShoppingBinding implements ViewBinding {
    @NonNull
    private final ShoppingLiveViewerCustomDrawerLayout drawerRoot;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ShoppingLiveViewerCustomDrawerLayout drawerLayout;

    @NonNull
    public final ShoppingLiveViewerGestureDetectLayout gestureLayout;

    @NonNull
    public final ConstraintLayout leftPanel;

    @NonNull
    public final ConstraintLayout rightPanel;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final Space spacer;

    /**
     * Holds the ViewStub found at bind time. Inflating the stub later replaces it in the
     * hierarchy, but this field keeps pointing at the stub object, not at the inflated view.
     */
    @NonNull
    public final ViewStub stub;

    /**
     * leftPanel and rightPanel share a type, as do the two drawer-layout parameters. Only the
     * argument order in bind keeps each panel in its own field.
     */
    private FragmentLiveViewerPagerShoppingBinding(
            @NonNull ShoppingLiveViewerCustomDrawerLayout rootView, 
            @NonNull ShoppingLiveViewerCustomDrawerLayout drawerLayout,
            @NonNull ImageView coverImage, 
            @NonNull ShoppingLiveViewerGestureDetectLayout gestureLayout,
            @NonNull ConstraintLayout leftPanel, 
            @NonNull ConstraintLayout rightPanel, 
            @NonNull Space spacer,
            @NonNull ViewPager2 pager, 
            @NonNull ViewStub stub) {
        this.drawerRoot = rootView;
        this.coverImage = coverImage;
        this.drawerLayout = drawerLayout;
        this.gestureLayout = gestureLayout;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.pager = pager;
        this.spacer = spacer;
        this.stub = stub;
    }

    @Override
    @NonNull
    public ShoppingLiveViewerCustomDrawerLayout getRoot() {
        return drawerRoot;
    }

    @NonNull
    public static FragmentLiveViewerPagerShoppingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveViewerPagerShoppingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent serves only for the root's layout params. Attaching happens by hand below and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.d0, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static FragmentLiveViewerPagerShoppingBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, reported if it is missing
        int id;
        // The root is cast before any lookup, so a root of the wrong type throws
        // ClassCastException rather than the missing-view exception.
        ShoppingLiveViewerCustomDrawerLayout drawerLayout = (ShoppingLiveViewerCustomDrawerLayout) rootView;
        // Lookups run j6, q8, J9, Xc, Ge, il, Vl. id is set before each search so the failure path
        // can report it.
        id = R.id.j6;
        ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
        if (coverImage != null) {
            id = R.id.q8;
            ShoppingLiveViewerGestureDetectLayout gestureLayout = ViewBindings.findChildViewById(rootView, id);
            if (gestureLayout != null) {
                id = R.id.J9;
                ConstraintLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
                if (leftPanel != null) {
                    id = R.id.Xc;
                    ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
                    if (rightPanel != null) {
                        id = R.id.Ge;
                        Space spacer = ViewBindings.findChildViewById(rootView, id);
                        if (spacer != null) {
                            id = R.id.il;
                            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
                            if (pager != null) {
                                id = R.id.Vl;
                                ViewStub stub = ViewBindings.findChildViewById(rootView, id);
                                if (stub != null) {
                                    // drawerLayout fills both the private root and the public
                                    // drawerLayout field.
                                    return new FragmentLiveViewerPagerShoppingBinding(drawerLayout, drawerLayout, coverImage, gestureLayout, leftPanel, rightPanel, spacer, pager, stub);
                                }
                            }
                        }
                    }
                }
            }
        }

        // For example, if the ViewPager2 under R.id.il is missing, the five earlier lookups
        // succeeded, id holds R.id.il, and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
