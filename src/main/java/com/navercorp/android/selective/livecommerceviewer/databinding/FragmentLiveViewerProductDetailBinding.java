/*
 * Binds the product detail fragment layout: a ConstraintLayout holding two Groups, two images, a
 * nested purchase/cart/gift section, a NestedScrollView, a RecyclerView, four text views, a
 * loading animation and a divider. inflate builds the tree from R.layout.e0. bind then searches
 * for the thirteen children one after another and wraps the purchase section in
 * LayoutLiveViewerProductDetailPurchaseCartGiftBinding as soon as it is found. The first absent
 * child aborts with a NullPointerException naming its id. Otherwise every public field is set, and
 * getRoot returns the root cast to ConstraintLayout.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveViewerProductDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView descriptionText;

    @NonNull
    public final Group firstGroup;

    @NonNull
    public final AppCompatImageView firstImage;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView discountText;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final AppCompatTextView priceText;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The purchase/cart/gift section is reached through its own binding, so its inner views are
     * read from this object rather than from fields here.
     */
    @NonNull
    public final LayoutLiveViewerProductDetailPurchaseCartGiftBinding purchaseCartGift;

    @NonNull
    public final Group secondGroup;

    @NonNull
    public final AppCompatImageView secondImage;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * The four AppCompatTextView parameters sit side by side in title, price, discount,
     * description order. The two Groups and the two images are paired the same way. A swap at the
     * call in bind would compile and silently exchange fields.
     */
    private FragmentLiveViewerProductDetailBinding(
            @NonNull ConstraintLayout rootView, 
            @NonNull Group firstGroup, 
            @NonNull Group secondGroup,
            @NonNull AppCompatImageView firstImage, 
            @NonNull AppCompatImageView secondImage,
            @NonNull LayoutLiveViewerProductDetailPurchaseCartGiftBinding purchaseCartGift, 
            @NonNull NestedScrollView scrollView,
            @NonNull RecyclerView recyclerView, 
            @NonNull AppCompatTextView titleText, 
            @NonNull AppCompatTextView priceText,
            @NonNull AppCompatTextView discountText, 
            @NonNull AppCompatTextView descriptionText, 
            @NonNull LottieAnimationView loadingAnimation,
            @NonNull View divider) {
        this.rootLayout = rootView;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.purchaseCartGift = purchaseCartGift;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.priceText = priceText;
        this.discountText = discountText;
        this.descriptionText = descriptionText;
        this.loadingAnimation = loadingAnimation;
        this.divider = divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentLiveViewerProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveViewerProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for the root's layout params. Attaching is manual below, so a
        // true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.e0, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static FragmentLiveViewerProductDetailBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, reported if it is missing
        int id;
        // Lookups follow i3, c4, Y4, D5, T8, lb, kd, jh, kh, lh, Hj, Pk, dm. id is set before each
        // search so a failure reports the exact missing view.
        id = R.id.i3;
        Group firstGroup = ViewBindings.findChildViewById(rootView, id);
        if (firstGroup != null) {
            id = R.id.c4;
            Group secondGroup = ViewBindings.findChildViewById(rootView, id);
            if (secondGroup != null) {
                id = R.id.Y4;
                AppCompatImageView firstImage = ViewBindings.findChildViewById(rootView, id);
                if (firstImage != null) {
                    id = R.id.D5;
                    AppCompatImageView secondImage = ViewBindings.findChildViewById(rootView, id);
                    if (secondImage != null) {
                        id = R.id.T8;
                        View purchaseCartGiftView = ViewBindings.findChildViewById(rootView, id);
                        if (purchaseCartGiftView != null) {
                            // The purchase section is bound right after it is found, before the
                            // scroll view is searched.
                            LayoutLiveViewerProductDetailPurchaseCartGiftBinding purchaseCartGift = LayoutLiveViewerProductDetailPurchaseCartGiftBinding.bind(purchaseCartGiftView);
                            id = R.id.lb;
                            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                            if (scrollView != null) {
                                id = R.id.kd;
                                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                if (recyclerView != null) {
                                    id = R.id.jh;
                                    AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                    if (titleText != null) {
                                        id = R.id.kh;
                                        AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
                                        if (priceText != null) {
                                            id = R.id.lh;
                                            AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, id);
                                            if (discountText != null) {
                                                id = R.id.Hj;
                                                AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                                                if (descriptionText != null) {
                                                    // R.id.Pk also names the loading animation in the
                                                    // modal web view and shopping bindings. Each search
                                                    // is confined to this rootView, so the shared id
                                                    // picks the view under this layout.
                                                    id = R.id.Pk;
                                                    LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
                                                    if (loadingAnimation != null) {
                                                        id = R.id.dm;
                                                        View divider = ViewBindings.findChildViewById(rootView, id);
                                                        if (divider != null) {
                                                            // The root is cast only here, after all thirteen
                                                            // lookups succeeded. A root of the wrong type
                                                            // therefore throws ClassCastException only when
                                                            // every child exists.
                                                            return new FragmentLiveViewerProductDetailBinding((ConstraintLayout) rootView, firstGroup, secondGroup, firstImage, secondImage, purchaseCartGift, scrollView, recyclerView, titleText, priceText, discountText, descriptionText, loadingAnimation, divider);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // For example, if descriptionText under R.id.Hj is missing, ten lookups have already
        // passed, id holds R.id.Hj, and that id's resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
