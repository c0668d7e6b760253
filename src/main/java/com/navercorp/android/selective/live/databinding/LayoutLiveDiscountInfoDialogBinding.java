/*
 * Holds typed references to the views of the discount info dialog: a title, a message, notice and
 * OK labels, three title and description pairs for status, discount price and date, and two
 * divider views. Both inflate overloads inflate the dialog layout and pass its root to bind. bind
 * checks thirteen child ids one after another and stops at the first one that is missing. Only
 * when all of them are found does it cast the root to ConstraintLayout and build the holder
 * through the private constructor, which just stores each reference.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveDiscountInfoDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layoutInfo;

    @NonNull
    public final TextView tvDateDescription;

    @NonNull
    public final TextView tvDateTitle;

    @NonNull
    public final TextView tvDiscountPriceDescription;

    @NonNull
    public final TextView tvDiscountPriceTitle;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvNotice;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvStatusDescription;

    @NonNull
    public final TextView tvStatusTitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewBottomDivider;

    @NonNull
    public final View viewTitleDivider;

    @NonNull
    public static LayoutLiveDiscountInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating without a parent. The result is detached, and the root gets no
        // layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveDiscountInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false; attaching is done below only on request, so the
        // inflater can use parent for layout params without adding the view twice. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_live_discount_info_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Even a freshly inflated layout goes through bind, so a layout file missing one of the
        // views fails here instead of handing back a partial holder.
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private LayoutLiveDiscountInfoDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layoutInfo, @NonNull TextView tvDateDescription,
            @NonNull TextView tvDateTitle, @NonNull TextView tvDiscountPriceDescription,
            @NonNull TextView tvDiscountPriceTitle, @NonNull TextView tvMessage,
            @NonNull TextView tvNotice, @NonNull TextView tvOk,
            @NonNull TextView tvStatusDescription, @NonNull TextView tvStatusTitle,
            @NonNull TextView tvTitle, @NonNull View viewBottomDivider,
            @NonNull View viewTitleDivider) {
        this.rootView = rootView;
        this.layoutInfo = layoutInfo;
        this.tvDateDescription = tvDateDescription;
        this.tvDateTitle = tvDateTitle;
        this.tvDiscountPriceDescription = tvDiscountPriceDescription;
        this.tvDiscountPriceTitle = tvDiscountPriceTitle;
        this.tvMessage = tvMessage;
        this.tvNotice = tvNotice;
        this.tvOk = tvOk;
        this.tvStatusDescription = tvStatusDescription;
        this.tvStatusTitle = tvStatusTitle;
        this.tvTitle = tvTitle;
        this.viewBottomDivider = viewBottomDivider;
        this.viewTitleDivider = viewTitleDivider;
    }

    @NonNull
    public static LayoutLiveDiscountInfoDialogBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // Each break leaves id set to the lookup that failed. Because the lookups run in
        // declaration order, only the first missing view is reported: if both tv_notice and tv_ok
        // were absent, the message would name tv_notice and tv_ok would never be checked.
        missingId: {
            id = R.id.layout_info;
            // Each assignment infers the expected class from its variable, so a child with the
            // right id but an incompatible class throws ClassCastException rather than reaching
            // the missing-view message.
            ConstraintLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutInfo == null) {
                break missingId;
            }
            id = R.id.tv_date_description;
            TextView tvDateDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDateDescription == null) {
                break missingId;
            }
            id = R.id.tv_date_title;
            TextView tvDateTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDateTitle == null) {
                break missingId;
            }
            id = R.id.tv_discount_price_description;
            TextView tvDiscountPriceDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountPriceDescription == null) {
                break missingId;
            }
            id = R.id.tv_discount_price_title;
            TextView tvDiscountPriceTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountPriceTitle == null) {
                break missingId;
            }
            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }
            id = R.id.tv_notice;
            TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvNotice == null) {
                break missingId;
            }
            id = R.id.tv_ok;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }
            id = R.id.tv_status_description;
            TextView tvStatusDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusDescription == null) {
                break missingId;
            }
            id = R.id.tv_status_title;
            TextView tvStatusTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusTitle == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.view_bottom_divider;
            View viewBottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewBottomDivider == null) {
                break missingId;
            }
            id = R.id.view_title_divider;
            View viewTitleDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewTitleDivider == null) {
                break missingId;
            }
            // The root is cast only here, after all thirteen lookups succeed, so a root that is
            // not a ConstraintLayout passes every check and then throws ClassCastException.
            return new LayoutLiveDiscountInfoDialogBinding((ConstraintLayout) rootView, layoutInfo,
                    tvDateDescription, tvDateTitle, tvDiscountPriceDescription,
                    tvDiscountPriceTitle, tvMessage, tvNotice, tvOk, tvStatusDescription,
                    tvStatusTitle, tvTitle, viewBottomDivider, viewTitleDivider);
        }
        // Runs only after a break. getResourceName gives the qualified name of the failed id, for
        // example one ending in id/tv_status_title, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
