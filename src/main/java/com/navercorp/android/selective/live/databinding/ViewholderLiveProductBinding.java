/*
 * Gives typed, final references to every child view of the product row layout together with its
 * ConstraintLayout root, so callers reach each view through a field instead of repeated lookups.
 * Control runs from either inflate overload, through LayoutInflater, into bind, which looks up
 * each child by resource ID in field order and only then calls the private constructor. Any child
 * that cannot be found aborts the whole binding with a NullPointerException naming that ID, so a
 * binding either has every view or is never created. The class holds no other state, and its
 * fields cannot be reassigned after construction.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;

/**
 * Instances come only from bind, since the constructor is private, and each one wraps a single
 * inflated view tree.
 */
public final class ViewholderLiveProductBinding implements ViewBinding {
    /**
     * Kept private and handed out by getRoot; bind guarantees it is a ConstraintLayout by casting
     * the view it receives.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as a plain View, so bind accepts any view class under bg_checked.
     */
    @NonNull
    public final View bgChecked;

    @NonNull
    public final View bgPinned;

    /**
     * A ConstraintLayout helper rather than a drawn view; changing its visibility applies to the
     * views it references, so one call can show or hide several views together.
     */
    @NonNull
    public final Group groupPinnedBg;

    @NonNull
    public final ImageView ivArrivalGuarantee;

    @NonNull
    public final ImageView ivArrivalGuaranteeHope;

    @NonNull
    public final ImageView ivFreeDeliver;

    @NonNull
    public final ImageView ivImage;

    /**
     * Declared as LottieAnimationView, not ImageView, so callers get its animation methods; bind
     * asks for this exact type under iv_introducing.
     */
    @NonNull
    public final LottieAnimationView ivIntroducing;

    @NonNull
    public final ImageView ivLiveDiscount;

    @NonNull
    public final ImageView ivOutOfStockSoon;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final ConstraintLayout layoutContents;

    @NonNull
    public final ConstraintLayout layoutDeliver;

    @NonNull
    public final ConstraintLayout layoutIntroducing;

    @NonNull
    public final ConstraintLayout layoutLiveDiscountInfo;

    @NonNull
    public final ConstraintLayout layoutPin;

    @NonNull
    public final ConstraintLayout layoutPrice;

    @NonNull
    public final View spaceImageBottom;

    @NonNull
    public final TextView tvBrand;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvDiscountPercent;

    @NonNull
    public final TextView tvIntroducing;

    @NonNull
    public final TextView tvLiveDiscountInfo;

    @NonNull
    public final TextView tvPin;

    @NonNull
    public final TextView tvPreview;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewRepresentItemDivider;

    /**
     * Does no checks of its own and stores each view as given; when called from bind, every
     * argument has already been tested for null.
     */
    private ViewholderLiveProductBinding(@NonNull ConstraintLayout rootView,
            @NonNull View bgChecked, @NonNull View bgPinned,
            @NonNull Group groupPinnedBg,
            @NonNull ImageView ivArrivalGuarantee,
            @NonNull ImageView ivArrivalGuaranteeHope,
            @NonNull ImageView ivFreeDeliver,
            @NonNull ImageView ivImage,
            @NonNull LottieAnimationView ivIntroducing,
            @NonNull ImageView ivLiveDiscount,
            @NonNull ImageView ivOutOfStockSoon,
            @NonNull ImageView ivSelect,
            @NonNull ConstraintLayout layoutContents,
            @NonNull ConstraintLayout layoutDeliver,
            @NonNull ConstraintLayout layoutIntroducing,
            @NonNull ConstraintLayout layoutLiveDiscountInfo,
            @NonNull ConstraintLayout layoutPin,
            @NonNull ConstraintLayout layoutPrice,
            @NonNull View spaceImageBottom, @NonNull TextView tvBrand,
            @NonNull TextView tvDelete,
            @NonNull TextView tvDiscountPercent,
            @NonNull TextView tvIntroducing,
            @NonNull TextView tvLiveDiscountInfo, @NonNull TextView tvPin,
            @NonNull TextView tvPreview, @NonNull TextView tvPrice,
            @NonNull TextView tvTitle,
            @NonNull View viewRepresentItemDivider) {
        this.rootView = rootView;
        this.bgChecked = bgChecked;
        this.bgPinned = bgPinned;
        this.groupPinnedBg = groupPinnedBg;
        this.ivArrivalGuarantee = ivArrivalGuarantee;
        this.ivArrivalGuaranteeHope = ivArrivalGuaranteeHope;
        this.ivFreeDeliver = ivFreeDeliver;
        this.ivImage = ivImage;
        this.ivIntroducing = ivIntroducing;
        this.ivLiveDiscount = ivLiveDiscount;
        this.ivOutOfStockSoon = ivOutOfStockSoon;
        this.ivSelect = ivSelect;
        this.layoutContents = layoutContents;
        this.layoutDeliver = layoutDeliver;
        this.layoutIntroducing = layoutIntroducing;
        this.layoutLiveDiscountInfo = layoutLiveDiscountInfo;
        this.layoutPin = layoutPin;
        this.layoutPrice = layoutPrice;
        this.spaceImageBottom = spaceImageBottom;
        this.tvBrand = tvBrand;
        this.tvDelete = tvDelete;
        this.tvDiscountPercent = tvDiscountPercent;
        this.tvIntroducing = tvIntroducing;
        this.tvLiveDiscountInfo = tvLiveDiscountInfo;
        this.tvPin = tvPin;
        this.tvPreview = tvPreview;
        this.tvPrice = tvPrice;
        this.tvTitle = tvTitle;
        this.viewRepresentItemDivider = viewRepresentItemDivider;
    }

    /**
     * Returns the same root passed to bind, typed as ConstraintLayout rather than the View that
     * ViewBinding declares.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment; without a parent the inflater has nothing to
     * build the root's LayoutParams from, so the root carries no LayoutParams from the XML until
     * it is added to a container.
     */
    @NonNull
    public static ViewholderLiveProductBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument form with no parent and no attachment, so it can never
        // reach the addView call.
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attach false and adds the view itself afterwards, so bind sees the
     * inflated root rather than the parent that an attaching inflate would return.
     */
    @NonNull
    public static ViewholderLiveProductBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build LayoutParams of the parent's type for the root
        // even though it does not attach it.
        View root = inflater.inflate(R.layout.viewholder_live_product, parent, false);
        if (attachToParent) {
            // Requires a non-null parent; with attachToParent true and parent null this call
            // throws.
            parent.addView(root);
        }
        // bind then checks the children, so an inflate call fails the same way as a direct bind
        // when the layout lacks a view.
        return bind(root);
    }

    /**
     * Looks up children in field order and stops at the first that is absent; with both tv_brand
     * and tv_title missing, for example, only tv_brand is reported.
     */
    @NonNull
    public static ViewholderLiveProductBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, so a failed lookup can report it.
        int id;
        // A break out of this labeled block skips the return at its end and falls through to the
        // throw, which is the only way execution gets past the block.
        missingId: {
            id = R.id.bg_checked;
            // findChildViewById returns null when no view below rootView carries the ID, which is
            // the case each check here catches.
            View bgChecked = ViewBindings.findChildViewById(rootView, id);
            if (bgChecked == null) {
                break missingId;
            }

            id = R.id.bg_pinned;
            View bgPinned = ViewBindings.findChildViewById(rootView, id);
            if (bgPinned == null) {
                break missingId;
            }

            id = R.id.group_pinned_bg;
            // The result is cast to the local's declared type on assignment, so a view of another
            // class under this ID throws ClassCastException instead of taking the missing-ID path.
            Group groupPinnedBg = ViewBindings.findChildViewById(rootView, id);
            if (groupPinnedBg == null) {
                break missingId;
            }

            id = R.id.iv_arrival_guarantee;
            ImageView ivArrivalGuarantee = ViewBindings.findChildViewById(rootView, id);
            if (ivArrivalGuarantee == null) {
                break missingId;
            }

            id = R.id.iv_arrival_guarantee_hope;
            ImageView ivArrivalGuaranteeHope = ViewBindings.findChildViewById(rootView, id);
            if (ivArrivalGuaranteeHope == null) {
                break missingId;
            }

            id = R.id.iv_free_deliver;
            ImageView ivFreeDeliver = ViewBindings.findChildViewById(rootView, id);
            if (ivFreeDeliver == null) {
                break missingId;
            }

            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.iv_introducing;
            LottieAnimationView ivIntroducing = ViewBindings.findChildViewById(rootView, id);
            if (ivIntroducing == null) {
                break missingId;
            }

            id = R.id.iv_live_discount;
            ImageView ivLiveDiscount = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveDiscount == null) {
                break missingId;
            }

            id = R.id.iv_out_of_stock_soon;
            ImageView ivOutOfStockSoon = ViewBindings.findChildViewById(rootView, id);
            if (ivOutOfStockSoon == null) {
                break missingId;
            }

            id = R.id.iv_select;
            ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.layout_contents;
            ConstraintLayout layoutContents = ViewBindings.findChildViewById(rootView, id);
            if (layoutContents == null) {
                break missingId;
            }

            id = R.id.layout_deliver;
            ConstraintLayout layoutDeliver = ViewBindings.findChildViewById(rootView, id);
            if (layoutDeliver == null) {
                break missingId;
            }

            id = R.id.layout_introducing;
            ConstraintLayout layoutIntroducing = ViewBindings.findChildViewById(rootView, id);
            if (layoutIntroducing == null) {
                break missingId;
            }

            id = R.id.layout_live_discount_info;
            ConstraintLayout layoutLiveDiscountInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutLiveDiscountInfo == null) {
                break missingId;
            }

            id = R.id.layout_pin;
            ConstraintLayout layoutPin = ViewBindings.findChildViewById(rootView, id);
            if (layoutPin == null) {
                break missingId;
            }

            id = R.id.layout_price;
            ConstraintLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrice == null) {
                break missingId;
            }

            id = R.id.space_image_bottom;
            // Looked up as a plain View, so any view class under space_image_bottom satisfies it.
            View spaceImageBottom = ViewBindings.findChildViewById(rootView, id);
            if (spaceImageBottom == null) {
                break missingId;
            }

            id = R.id.tv_brand;
            TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
            if (tvBrand == null) {
                break missingId;
            }

            id = R.id.tv_delete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tv_discount_percent;
            TextView tvDiscountPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountPercent == null) {
                break missingId;
            }

            id = R.id.tv_introducing;
            TextView tvIntroducing = ViewBindings.findChildViewById(rootView, id);
            if (tvIntroducing == null) {
                break missingId;
            }

            id = R.id.tv_live_discount_info;
            TextView tvLiveDiscountInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveDiscountInfo == null) {
                break missingId;
            }

            id = R.id.tv_pin;
            TextView tvPin = ViewBindings.findChildViewById(rootView, id);
            if (tvPin == null) {
                break missingId;
            }

            id = R.id.tv_preview;
            TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
            if (tvPreview == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_represent_item_divider;
            View viewRepresentItemDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewRepresentItemDivider == null) {
                break missingId;
            }

            // Reached only when all lookups succeeded; the cast requires the layout's root element
            // to be a ConstraintLayout.
            return new ViewholderLiveProductBinding((ConstraintLayout) rootView, bgChecked,
                    bgPinned, groupPinnedBg, ivArrivalGuarantee, ivArrivalGuaranteeHope,
                    ivFreeDeliver, ivImage, ivIntroducing, ivLiveDiscount, ivOutOfStockSoon,
                    ivSelect, layoutContents, layoutDeliver, layoutIntroducing,
                    layoutLiveDiscountInfo, layoutPin, layoutPrice, spaceImageBottom, tvBrand,
                    tvDelete, tvDiscountPercent, tvIntroducing, tvLiveDiscountInfo, tvPin,
                    tvPreview, tvPrice, tvTitle, viewRepresentItemDivider);
        }
        // id still holds the ID of the failed lookup; getResourceName turns it into its full
        // package:type/entry name, e.g. one ending in id/tv_price when only the price text is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means neither inflate overload can hand out a
        // binding with absent views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
