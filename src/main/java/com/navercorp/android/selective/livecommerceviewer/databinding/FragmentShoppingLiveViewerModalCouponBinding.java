/*
 * Binds seven child views of one inflated layout, plus its root, to typed final fields. inflate
 * inflates the layout and passes its root to bind, which looks each id up in order and constructs
 * the binding only when all seven are found. The first missing one is reported by resource name in
 * a NullPointerException.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShoppingLiveViewerModalCouponBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flMyCoupon;

    @NonNull
    public final RecyclerView rvCoupon;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View vwTopDivider;

    @NonNull
    public final View vwTopDivider2;

    @NonNull
    public final View layoutBtnDownloadCoupons;

    @NonNull
    public final TextView tvBtnDownloadCoupons;

    /**
     * Private and only called by bind. vwTopDivider, vwTopDivider2 and layoutBtnDownloadCoupons
     * are all View and sit next to each other, so reordering them in bind still compiles but binds
     * the wrong views.
     */
    private FragmentShoppingLiveViewerModalCouponBinding(@NonNull ConstraintLayout rootView,
                                                         @NonNull FrameLayout flMyCoupon,
                                                         @NonNull RecyclerView rvCoupon,
                                                         @NonNull TextView tvTitle,
                                                         @NonNull View vwTopDivider,
                                                         @NonNull View vwTopDivider2,
                                                         @NonNull View layoutBtnDownloadCoupons,
                                                         @NonNull TextView tvBtnDownloadCoupons) {
        this.rootView = rootView;
        this.flMyCoupon = flMyCoupon;
        this.rvCoupon = rvCoupon;
        this.tvTitle = tvTitle;
        this.vwTopDivider = vwTopDivider;
        this.vwTopDivider2 = vwTopDivider2;
        this.layoutBtnDownloadCoupons = layoutBtnDownloadCoupons;
        this.tvBtnDownloadCoupons = tvBtnDownloadCoupons;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShoppingLiveViewerModalCouponBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no parent-generated LayoutParams while inflating.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShoppingLiveViewerModalCouponBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // false keeps the inflater from attaching while a non-null parent still supplies layout
        // params. addView attaches instead, and throws NullPointerException when attachToParent is
        // true and parent is null.
        View root = inflater.inflate(R.layout.k0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShoppingLiveViewerModalCouponBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id, searches, and breaks on null, so only the first missing view is
        // reported and later ones are not searched.
        missingId: {
            id = R.id.X7;
            FrameLayout flMyCoupon = ViewBindings.findChildViewById(rootView, id);
            if (flMyCoupon == null) {
                break missingId;
            }

            id = R.id.Ic;
            RecyclerView rvCoupon = ViewBindings.findChildViewById(rootView, id);
            if (rvCoupon == null) {
                break missingId;
            }

            id = R.id.Dg;
            // Looked up under a different id than the tvTitle field of
            // FragmentShoppingLiveViewerChannelBinding, so matching field names do not mean the
            // layouts share an id.
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.qk;
            View vwTopDivider = ViewBindings.findChildViewById(rootView, id);
            if (vwTopDivider == null) {
                break missingId;
            }

            id = R.id.rk;
            View vwTopDivider2 = ViewBindings.findChildViewById(rootView, id);
            if (vwTopDivider2 == null) {
                break missingId;
            }

            id = R.id.layoutBtnDownloadCoupons;
            // Declared as plain View, so the container under this id can be any widget type.
            View layoutBtnDownloadCoupons = ViewBindings.findChildViewById(rootView, id);
            if (layoutBtnDownloadCoupons == null) {
                break missingId;
            }

            id = R.id.tvBtnDownloadCoupons;
            TextView tvBtnDownloadCoupons = ViewBindings.findChildViewById(rootView, id);
            if (tvBtnDownloadCoupons == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeeded. The root cast throws
            // ClassCastException if the layout's root is not a ConstraintLayout.
            return new FragmentShoppingLiveViewerModalCouponBinding((ConstraintLayout) rootView,
                    flMyCoupon, rvCoupon, tvTitle, vwTopDivider, vwTopDivider2,
                    layoutBtnDownloadCoupons, tvBtnDownloadCoupons);
        }
        // getResourceName converts the id to package:type/entry form so the message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
