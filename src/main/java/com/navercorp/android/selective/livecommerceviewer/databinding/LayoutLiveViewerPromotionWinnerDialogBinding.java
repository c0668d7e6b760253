/*
 * Gives typed access to the seventeen children of a promotion winner dialog layout, mixing
 * AppCompat widgets, a CardView and plain framework TextView and ImageView fields. Inflation hands
 * the root view to bind, which looks each child up by id in field order. bind stops at the first
 * child that is absent and otherwise passes all of them to the private constructor. Failure raises
 * a NullPointerException naming the missing resource, so callers never see a partly filled
 * binding.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerPromotionWinnerDialogBinding implements ViewBinding {
    /**
     * Returned by getRoot; typed ConstraintLayout because bind casts the root view to that class.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final AppCompatTextView txtTitle;
    @NonNull
    public final CardView viewCard;
    @NonNull
    public final AppCompatImageView viewGift;
    @NonNull
    public final AppCompatImageView viewGiftAndroid;
    @NonNull
    public final AppCompatImageView viewGiftLink;
    @NonNull
    public final AppCompatTextView txtGiftDesc;
    @NonNull
    public final AppCompatTextView txtGiftDetailDesc;
    @NonNull
    public final AppCompatTextView txtLinkUrl;
    @NonNull
    public final AppCompatTextView txtGiftAndroid;
    @NonNull
    public final AppCompatTextView txtLinkUrlAndroid;
    @NonNull
    public final AppCompatTextView txtWinnerInfo;

    /**
     * The last five fields use framework TextView and ImageView; AppCompat widgets extend these
     * classes, so either kind in the layout satisfies the type.
     */
    @NonNull
    public final TextView tvWinnerShipmentInputDeadline;

    @NonNull
    public final TextView tvWinnerResultMessage;

    /**
     * Typed as TextView, so a Button in the layout would also bind here, Button being a TextView
     * subclass.
     */
    @NonNull
    public final TextView btWinnerShipment;

    @NonNull
    public final TextView tvWinnerClose;

    @NonNull
    public final ImageView imageFirst;

    /**
     * Private: only bind calls it, after every argument has been checked against null.
     */
    private LayoutLiveViewerPromotionWinnerDialogBinding(
        @NonNull ConstraintLayout rootView, @NonNull AppCompatTextView txtTitle,
        @NonNull CardView viewCard, @NonNull AppCompatImageView viewGift,
        @NonNull AppCompatImageView viewGiftAndroid,
        @NonNull AppCompatImageView viewGiftLink, @NonNull AppCompatTextView txtGiftDesc,
        @NonNull AppCompatTextView txtGiftDetailDesc,
        @NonNull AppCompatTextView txtLinkUrl,
        @NonNull AppCompatTextView txtGiftAndroid,
        @NonNull AppCompatTextView txtLinkUrlAndroid,
        @NonNull AppCompatTextView txtWinnerInfo,
                                                         @NonNull TextView tvWinnerShipmentInputDeadline,
                                                         @NonNull TextView tvWinnerResultMessage,
                                                         @NonNull TextView btWinnerShipment,
                                                         @NonNull TextView tvWinnerClose,
                                                         @NonNull ImageView imageFirst) {
        this.root = rootView;
        this.txtTitle = txtTitle;
        this.viewCard = viewCard;
        this.viewGift = viewGift;
        this.viewGiftAndroid = viewGiftAndroid;
        this.viewGiftLink = viewGiftLink;
        this.txtGiftDesc = txtGiftDesc;
        this.txtGiftDetailDesc = txtGiftDetailDesc;
        this.txtLinkUrl = txtLinkUrl;
        this.txtGiftAndroid = txtGiftAndroid;
        this.txtLinkUrlAndroid = txtLinkUrlAndroid;
        this.txtWinnerInfo = txtWinnerInfo;
        this.tvWinnerShipmentInputDeadline = tvWinnerShipmentInputDeadline;
        this.tvWinnerResultMessage = tvWinnerResultMessage;
        this.btWinnerShipment = btWinnerShipment;
        this.tvWinnerClose = tvWinnerClose;
        this.imageFirst = imageFirst;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Uses no parent and no attachment, so the returned root is detached and its layout params are
     * not resolved against any container.
     */
    @NonNull
    public static LayoutLiveViewerPromotionWinnerDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLiveViewerPromotionWinnerDialogBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is always false here and done by addView below, so the parent serves only to
        // give the inflater a container for layout params; attachToParent true with a null parent
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.T0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLiveViewerPromotionWinnerDialogBinding bind(@NonNull View rootView) {
        // Holds the id being tried, so after a break it names the lookup that failed.
        int id;
        // A break leaves this labelled block and skips the return; falling off its end happens
        // only after all seventeen lookups succeed.
        missingId:
        {
            id = R.id.m1;
            // findChildViewById searches the descendants of rootView and returns null if none has
            // the id; the result is cast to the declared local type, so a view of another class
            // under this id raises ClassCastException instead of reaching the null check.
            AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = R.id.u1;
            // The CardView type means the element under R.id.u1 must be a CardView or a subclass
            // for this assignment to hold.
            CardView viewCard = ViewBindings.findChildViewById(rootView, id);
            if (viewCard == null) {
                break missingId;
            }

            id = R.id.E6;
            AppCompatImageView viewGift = ViewBindings.findChildViewById(rootView, id);
            if (viewGift == null) {
                break missingId;
            }

            id = R.id.x7;
            AppCompatImageView viewGiftAndroid = ViewBindings.findChildViewById(rootView, id);
            if (viewGiftAndroid == null) {
                break missingId;
            }

            id = R.id.Rj;
            AppCompatImageView viewGiftLink = ViewBindings.findChildViewById(rootView, id);
            if (viewGiftLink == null) {
                break missingId;
            }

            id = R.id.Sj;
            AppCompatTextView txtGiftDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtGiftDesc == null) {
                break missingId;
            }

            id = R.id.Tj;
            AppCompatTextView txtGiftDetailDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtGiftDetailDesc == null) {
                break missingId;
            }

            id = R.id.Uj;
            AppCompatTextView txtLinkUrl = ViewBindings.findChildViewById(rootView, id);
            if (txtLinkUrl == null) {
                break missingId;
            }

            id = R.id.Vj;
            AppCompatTextView txtGiftAndroid = ViewBindings.findChildViewById(rootView, id);
            if (txtGiftAndroid == null) {
                break missingId;
            }

            id = R.id.Wj;
            AppCompatTextView txtLinkUrlAndroid = ViewBindings.findChildViewById(rootView, id);
            if (txtLinkUrlAndroid == null) {
                break missingId;
            }

            id = R.id.Xj;
            AppCompatTextView txtWinnerInfo = ViewBindings.findChildViewById(rootView, id);
            if (txtWinnerInfo == null) {
                break missingId;
            }

            // Checks stop at the first null, so a layout missing several of these children reports
            // only the earliest in this sequence.
            id = R.id.tvWinnerShipmentInputDeadline;
            TextView tvWinnerShipmentInputDeadline = ViewBindings.findChildViewById(rootView, id);
            if (tvWinnerShipmentInputDeadline == null) {
                break missingId;
            }

            id = R.id.tvWinnerResultMessage;
            TextView tvWinnerResultMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvWinnerResultMessage == null) {
                break missingId;
            }

            id = R.id.btWinnerShipment;
            TextView btWinnerShipment = ViewBindings.findChildViewById(rootView, id);
            if (btWinnerShipment == null) {
                break missingId;
            }

            id = R.id.tvWinnerClose;
            TextView tvWinnerClose = ViewBindings.findChildViewById(rootView, id);
            if (tvWinnerClose == null) {
                break missingId;
            }

            id = R.id.imageFirst;
            ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
            if (imageFirst == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order exactly; many share
            // AppCompatTextView or TextView, so a swap would still compile and wire a view to the
            // wrong field.
            return new LayoutLiveViewerPromotionWinnerDialogBinding((ConstraintLayout) rootView, txtTitle, viewCard,
                viewGift, viewGiftAndroid, viewGiftLink, txtGiftDesc, txtGiftDetailDesc, txtLinkUrl, txtGiftAndroid,
                txtLinkUrlAndroid, txtWinnerInfo,
                    tvWinnerShipmentInputDeadline, tvWinnerResultMessage, btWinnerShipment, tvWinnerClose, imageFirst);
        }
        // Example: with the first eleven lookups found and R.id.tvWinnerShipmentInputDeadline
        // missing, id holds that value and the message carries its resource name from
        // getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
