/*
 * Binds the child views of one inflated layout to typed final fields so callers reach them without
 * repeated findViewById calls. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up five children by id in a fixed order and reuses the root itself as a sixth
 * field. It returns a binding only when every lookup succeeds; otherwise it throws with the name
 * of the first id it could not find. getRoot returns the inflated root for the caller to display.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentProductAndCouponBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView couponBackgroundCircle;

    @NonNull
    public final ImageView couponBackgroundRectangle;

    @NonNull
    public final ConstraintLayout viewGroupLayout;

    @NonNull
    public final ConstraintLayout couponLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so bind is its only caller. The arguments are positional, and the two ImageViews
     * and the three ConstraintLayouts share types, so swapping them in bind still compiles but
     * binds the wrong views.
     */
    private FragmentProductAndCouponBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull ImageView couponBackgroundCircle,
                                            @NonNull ImageView couponBackgroundRectangle,
                                            @NonNull ConstraintLayout viewGroupLayout,
                                            @NonNull ConstraintLayout couponLayout,
                                            @NonNull TabLayout tabLayout,
                                            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.couponBackgroundCircle = couponBackgroundCircle;
        this.couponBackgroundRectangle = couponBackgroundRectangle;
        this.viewGroupLayout = viewGroupLayout;
        this.couponLayout = couponLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProductAndCouponBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductAndCouponBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Passing false stops the inflater from attaching the root while a non-null parent still
        // supplies its layout params. Attaching is left to addView, which throws
        // NullPointerException when attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.g0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProductAndCouponBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before searching, so a break leaves id holding the first missing
        // view and skips the remaining lookups.
        missingId: {
            id = R.id.f5;
            ImageView couponBackgroundCircle = ViewBindings.findChildViewById(rootView, id);
            if (couponBackgroundCircle == null) {
                break missingId;
            }

            id = R.id.m5;
            ImageView couponBackgroundRectangle = ViewBindings.findChildViewById(rootView, id);
            if (couponBackgroundRectangle == null) {
                break missingId;
            }

            // Not a lookup: this field is the root itself, so viewGroupLayout and getRoot return
            // the same object.
            ConstraintLayout viewGroupLayout = (ConstraintLayout) rootView;

            id = R.id.y9;
            ConstraintLayout couponLayout = ViewBindings.findChildViewById(rootView, id);
            if (couponLayout == null) {
                break missingId;
            }

            id = R.id.uf;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.il;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new FragmentProductAndCouponBinding((ConstraintLayout) rootView,
                    couponBackgroundCircle, couponBackgroundRectangle,
                    viewGroupLayout, couponLayout, tabLayout, viewPager);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
