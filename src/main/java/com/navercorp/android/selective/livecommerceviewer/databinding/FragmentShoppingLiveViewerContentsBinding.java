/*
 * Binds 17 child views of one inflated layout, plus its root, to typed final fields. inflate
 * inflates the layout and passes the root to bind, which looks each id up in a fixed order and
 * builds the binding only if every one is found. Otherwise the first missing id is converted to
 * its resource name and thrown as a NullPointerException. The fields are final, so a binding keeps
 * pointing at the same views for its whole life, and getRoot returns the root for display.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShoppingLiveViewerContentsBinding implements ViewBinding {
    /**
     * Backs getRoot; set by bind to the same view it received, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field is final and assigned only in the constructor after bind has found the
     * view, so none is null on a built binding.
     */
    @NonNull
    public final ConstraintLayout appBarContentsWrapper;

    @NonNull
    public final Group appbarDeeplinkGroup;

    @NonNull
    public final ImageView couponDeeplinkIcon;

    @NonNull
    public final ImageView deeplinkCoupon;

    @NonNull
    public final ImageView deeplinkShareIcon;

    @NonNull
    public final AppBarLayout header;

    @NonNull
    public final ConstraintLayout ilProductInfo;

    @NonNull
    public final RecyclerView keywordList;

    @NonNull
    public final RecyclerView productList;

    @NonNull
    public final Space spaceBetweenTextSLV;

    @NonNull
    public final TextView textProductHeader;

    @NonNull
    public final TextView textProductNumber;

    @NonNull
    public final AppCompatTextView tvKeyword;

    @NonNull
    public final View viewBottomDivider;

    @NonNull
    public final View viewTopDivider;

    @NonNull
    public final ConstraintLayout vodFooter;

    @NonNull
    public final LottieAnimationView vodMoreButtonAnimation;

    /**
     * Private and called only by bind, with positional arguments. Several adjacent ones share a
     * type, such as the three ImageViews, the two RecyclerViews and the two divider Views, so a
     * swap in bind compiles but binds the wrong view.
     */
    private FragmentShoppingLiveViewerContentsBinding(@NonNull ConstraintLayout rootView,
                                                      @NonNull ConstraintLayout appBarContentsWrapper,
                                                      @NonNull Group appbarDeeplinkGroup,
                                                      @NonNull ImageView couponDeeplinkIcon,
                                                      @NonNull ImageView deeplinkCoupon,
                                                      @NonNull ImageView deeplinkShareIcon,
                                                      @NonNull AppBarLayout header,
                                                      @NonNull ConstraintLayout ilProductInfo,
                                                      @NonNull RecyclerView keywordList,
                                                      @NonNull RecyclerView productList,
                                                      @NonNull Space spaceBetweenTextSLV,
                                                      @NonNull TextView textProductHeader,
                                                      @NonNull TextView textProductNumber,
                                                      @NonNull AppCompatTextView tvKeyword,
                                                      @NonNull View viewBottomDivider,
                                                      @NonNull View viewTopDivider,
                                                      @NonNull ConstraintLayout vodFooter,
                                                      @NonNull LottieAnimationView vodMoreButtonAnimation) {
        this.rootView = rootView;
        this.appBarContentsWrapper = appBarContentsWrapper;
        this.appbarDeeplinkGroup = appbarDeeplinkGroup;
        this.couponDeeplinkIcon = couponDeeplinkIcon;
        this.deeplinkCoupon = deeplinkCoupon;
        this.deeplinkShareIcon = deeplinkShareIcon;
        this.header = header;
        this.ilProductInfo = ilProductInfo;
        this.keywordList = keywordList;
        this.productList = productList;
        this.spaceBetweenTextSLV = spaceBetweenTextSLV;
        this.textProductHeader = textProductHeader;
        this.textProductNumber = textProductNumber;
        this.tvKeyword = tvKeyword;
        this.viewBottomDivider = viewBottomDivider;
        this.viewTopDivider = viewTopDivider;
        this.vodFooter = vodFooter;
        this.vodMoreButtonAnimation = vodMoreButtonAnimation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root gets no parent-generated LayoutParams during inflation.
     */
    @NonNull
    public static FragmentShoppingLiveViewerContentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShoppingLiveViewerContentsBinding inflate(@NonNull LayoutInflater inflater,
                                                                    @Nullable ViewGroup parent,
                                                                    boolean attachToParent) {
        // false keeps the inflater from attaching while a non-null parent still supplies layout
        // params. addView does the attaching and throws NullPointerException if attachToParent is
        // true and parent is null.
        View root = inflater.inflate(R.layout.j0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShoppingLiveViewerContentsBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block so the id that failed is still readable after a break.
        int id;
        // Every lookup assigns id before searching and breaks on null, so the first absent view
        // ends the search and none after it are tried.
        missingId: {
            id = R.id.N1;
            ConstraintLayout appBarContentsWrapper = ViewBindings.findChildViewById(rootView, id);
            if (appBarContentsWrapper == null) {
                break missingId;
            }

            // A ConstraintLayout Group is a View in the hierarchy, so findChildViewById finds it
            // by id like any other child.
            id = R.id.Y3;
            Group appbarDeeplinkGroup = ViewBindings.findChildViewById(rootView, id);
            if (appbarDeeplinkGroup == null) {
                break missingId;
            }

            id = R.id.A5;
            ImageView couponDeeplinkIcon = ViewBindings.findChildViewById(rootView, id);
            if (couponDeeplinkIcon == null) {
                break missingId;
            }

            id = R.id.Q6;
            ImageView deeplinkCoupon = ViewBindings.findChildViewById(rootView, id);
            if (deeplinkCoupon == null) {
                break missingId;
            }

            id = R.id.X6;
            ImageView deeplinkShareIcon = ViewBindings.findChildViewById(rootView, id);
            if (deeplinkShareIcon == null) {
                break missingId;
            }

            id = R.id.G7;
            AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.g9;
            ConstraintLayout ilProductInfo = ViewBindings.findChildViewById(rootView, id);
            if (ilProductInfo == null) {
                break missingId;
            }

            id = R.id.fd;
            // keywordList and productList are both RecyclerView. A view of another class under
            // either id throws ClassCastException at the assignment instead of taking the
            // missing-view path.
            RecyclerView keywordList = ViewBindings.findChildViewById(rootView, id);
            if (keywordList == null) {
                break missingId;
            }

            id = R.id.hd;
            RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
            if (productList == null) {
                break missingId;
            }

            // Same id as spaceEndIcon in FragmentShoppingLiveViewerChannelBinding. Each binding
            // searches only its own root, so the two layouts do not interfere.
            id = R.id.Ge;
            Space spaceBetweenTextSLV = ViewBindings.findChildViewById(rootView, id);
            if (spaceBetweenTextSLV == null) {
                break missingId;
            }

            id = R.id.gh;
            TextView textProductHeader = ViewBindings.findChildViewById(rootView, id);
            if (textProductHeader == null) {
                break missingId;
            }

            id = R.id.hh;
            TextView textProductNumber = ViewBindings.findChildViewById(rootView, id);
            if (textProductNumber == null) {
                break missingId;
            }

            id = R.id.ij;
            AppCompatTextView tvKeyword = ViewBindings.findChildViewById(rootView, id);
            if (tvKeyword == null) {
                break missingId;
            }

            // Same id as vBoardDivider in FragmentShoppingLiveViewerChannelBinding; declared as
            // plain View, so any widget type is accepted.
            id = R.id.jk;
            View viewBottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewBottomDivider == null) {
                break missingId;
            }

            id = R.id.sk;
            View viewTopDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewTopDivider == null) {
                break missingId;
            }

            id = R.id.xk;
            ConstraintLayout vodFooter = ViewBindings.findChildViewById(rootView, id);
            if (vodFooter == null) {
                break missingId;
            }

            id = R.id.Pk;
            LottieAnimationView vodMoreButtonAnimation = ViewBindings.findChildViewById(rootView, id);
            if (vodMoreButtonAnimation == null) {
                break missingId;
            }

            // Reached only when all 17 lookups succeeded. The root is cast again here and throws
            // ClassCastException if it is not a ConstraintLayout.
            return new FragmentShoppingLiveViewerContentsBinding((ConstraintLayout) rootView,
                    appBarContentsWrapper, appbarDeeplinkGroup, couponDeeplinkIcon, deeplinkCoupon,
                    deeplinkShareIcon, header, ilProductInfo, keywordList, productList,
                    spaceBetweenTextSLV, textProductHeader, textProductNumber, tvKeyword,
                    viewBottomDivider, viewTopDivider, vodFooter, vodMoreButtonAnimation);
        }
        // getResourceName yields a package:type/entry string. If header were missing, for example,
        // the message would carry the name of header's id, and the lookups after it would not have
        // run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
