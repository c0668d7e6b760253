/*
 * Gives typed access to the children of an inflated purchase, cart and gift layout, so callers
 * reach ten views through final fields rather than repeated id lookups. Both inflate methods turn
 * the layout resource into a view tree and pass its root to bind. bind resolves each child by id
 * in a fixed order and builds the instance only when every one is found. The first missing child
 * ends binding with a NullPointerException that names its resource, so a returned binding never
 * holds a null field.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerProductDetailPurchaseCartGiftBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and reached through getRoot; its ConstraintLayout
     * type rests on the cast made in bind.
     */
    @NonNull
    private final ConstraintLayout root;
    /**
     * A ConstraintLayout Group: setting its visibility applies to every view the layout lists as
     * its members, so callers can show or hide that whole set in one call.
     */
    @NonNull
    public final Group groupAddToCart;
    @NonNull
    public final AppCompatImageView imgBuy;
    @NonNull
    public final AppCompatImageView imgHeart;
    @NonNull
    public final ConstraintLayout layoutSalesGuide;
    @NonNull
    public final AppCompatTextView purchase;
    @NonNull
    public final AppCompatTextView txtAdultOnly;
    @NonNull
    public final AppCompatTextView txtDefault;
    @NonNull
    public final AppCompatTextView txtSoldOut;
    @NonNull
    public final AppCompatTextView txtTimeDown;
    @NonNull
    public final AppCompatTextView txtWait;

    private LayoutLiveViewerProductDetailPurchaseCartGiftBinding(
        @NonNull ConstraintLayout rootView, @NonNull Group groupAddToCart,
        @NonNull AppCompatImageView imgBuy, @NonNull AppCompatImageView imgHeart,
        @NonNull ConstraintLayout layoutSalesGuide,
        @NonNull AppCompatTextView purchase, @NonNull AppCompatTextView txtAdultOnly,
        @NonNull AppCompatTextView txtDefault, @NonNull AppCompatTextView txtSoldOut,
        @NonNull AppCompatTextView txtTimeDown, @NonNull AppCompatTextView txtWait) {
        this.root = rootView;
        this.groupAddToCart = groupAddToCart;
        this.imgBuy = imgBuy;
        this.imgHeart = imgHeart;
        this.layoutSalesGuide = layoutSalesGuide;
        this.purchase = purchase;
        this.txtAdultOnly = txtAdultOnly;
        this.txtDefault = txtDefault;
        this.txtSoldOut = txtSoldOut;
        this.txtTimeDown = txtTimeDown;
        this.txtWait = txtWait;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Passes a null parent and no attachment, so the returned root is detached and its layout
     * params are not resolved against any container.
     */
    @NonNull
    public static LayoutLiveViewerProductDetailPurchaseCartGiftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveViewerProductDetailPurchaseCartGiftBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, lets the inflater create layout params that fit it; attaching is
        // kept false here and done by addView below, so attachToParent true with a null parent
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.S0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLiveViewerProductDetailPurchaseCartGiftBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the id of the
        // lookup that failed.
        int id;
        // Any break jumps past the return to the error path below; the end of the block is reached
        // only when all ten lookups succeed.
        missingId:
        {
            id = R.id.T3;
            Group groupAddToCart = ViewBindings.findChildViewById(rootView, id);
            if (groupAddToCart == null) {
                break missingId;
            }

            id = R.id.g5;
            AppCompatImageView imgBuy = ViewBindings.findChildViewById(rootView, id);
            if (imgBuy == null) {
                break missingId;
            }

            id = R.id.u7;
            AppCompatImageView imgHeart = ViewBindings.findChildViewById(rootView, id);
            if (imgHeart == null) {
                break missingId;
            }

            id = R.id.a8;
            ConstraintLayout layoutSalesGuide = ViewBindings.findChildViewById(rootView, id);
            if (layoutSalesGuide == null) {
                break missingId;
            }

            id = R.id.Fg;
            AppCompatTextView purchase = ViewBindings.findChildViewById(rootView, id);
            if (purchase == null) {
                break missingId;
            }

            id = R.id.sh;
            AppCompatTextView txtAdultOnly = ViewBindings.findChildViewById(rootView, id);
            if (txtAdultOnly == null) {
                break missingId;
            }

            id = R.id.ii;
            AppCompatTextView txtDefault = ViewBindings.findChildViewById(rootView, id);
            if (txtDefault == null) {
                break missingId;
            }

            id = R.id.ti;
            AppCompatTextView txtSoldOut = ViewBindings.findChildViewById(rootView, id);
            if (txtSoldOut == null) {
                break missingId;
            }

            id = R.id.zi;
            AppCompatTextView txtTimeDown = ViewBindings.findChildViewById(rootView, id);
            if (txtTimeDown == null) {
                break missingId;
            }

            id = R.id.Lj;
            AppCompatTextView txtWait = ViewBindings.findChildViewById(rootView, id);
            if (txtWait == null) {
                break missingId;
            }

            // Throws ClassCastException if the view given to bind is not a ConstraintLayout.
            return new LayoutLiveViewerProductDetailPurchaseCartGiftBinding((ConstraintLayout) rootView, groupAddToCart,
                imgBuy, imgHeart, layoutSalesGuide, purchase, txtAdultOnly, txtDefault, txtSoldOut, txtTimeDown, txtWait);
        }
        // Example: if the seven lookups before R.id.ti succeed and that one returns null, id still
        // holds R.id.ti and getResourceName turns it into its full package, type and entry name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
