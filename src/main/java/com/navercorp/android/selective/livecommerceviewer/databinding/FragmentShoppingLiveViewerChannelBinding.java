/*
 * Binds 34 child views of one inflated layout, plus its root, to typed final fields. Either
 * inflate overload inflates the layout and hands the root to bind, which looks each id up in a
 * fixed order. The binding is constructed only after all of them are found; the first id that
 * finds nothing is converted to its resource name and thrown as a NullPointerException. After that
 * the fields never change, and getRoot gives back the inflated root.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds only view references and no lifecycle logic, so an owner that keeps an instance after its
 * view tree is discarded also keeps every one of those views reachable.
 */
public final class FragmentShoppingLiveViewerChannelBinding implements ViewBinding {
    /**
     * Backs getRoot; bind stores the view it was given here, cast to ConstraintLayout, so it is
     * the root of the inflated tree.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Like every public field below, final and assigned only by the constructor. The constructor
     * is reached only after bind has checked this view for null, so code holding a binding need
     * not null-check any field.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final AppCompatImageView firstIcon;

    @NonNull
    public final ImageView icChannelEmoji;

    @NonNull
    public final ImageView icChannelReport;

    @NonNull
    public final AppCompatImageView icChatClose;

    @NonNull
    public final AppCompatImageView iconBoard;

    @NonNull
    public final AppCompatImageView iconDetailBoard;

    @NonNull
    public final LottieAnimationView lottieHeart;

    @NonNull
    public final Space spaceEndIcon;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final AppCompatTextView textForVod;

    @NonNull
    public final AppCompatTextView textPerson;

    @NonNull
    public final AppCompatTextView tvBoardTitle;

    @NonNull
    public final AppCompatTextView tvCountOldChat;

    @NonNull
    public final AppCompatTextView tvServerTime;

    @NonNull
    public final View vBoardDivider;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final ViewPager2 vodViewPager;

    @NonNull
    public final Space spaceForStatusBar;

    @NonNull
    public final ImageView ivProfile;

    @NonNull
    public final TextView tvBridge;

    @NonNull
    public final TextView tvChannelName;

    @NonNull
    public final ViewPager2 messagePager;

    @NonNull
    public final TextView tvChannelAlarm;

    @NonNull
    public final ImageView ivShare;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final View viewBg;

    @NonNull
    public final TextView tvTabError;

    @NonNull
    public final ImageView ivTabStatus;

    @NonNull
    public final LottieAnimationView lottieBadge;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final ImageView ivError;

    /**
     * Private and only called from bind, with all 35 arguments positional. Several neighbours
     * share a type: viewPager, vodViewPager and messagePager are all ViewPager2, for example. An
     * argument moved in bind's call therefore still compiles but puts a view in the wrong field.
     */
    private FragmentShoppingLiveViewerChannelBinding(@NonNull ConstraintLayout rootView,
                                                    @NonNull AppBarLayout appBarLayout,
                                                    @NonNull CoordinatorLayout container,
                                                    @NonNull AppCompatImageView firstIcon,
                                                    @NonNull ImageView icChannelEmoji,
                                                    @NonNull ImageView icChannelReport,
                                                    @NonNull AppCompatImageView icChatClose,
                                                    @NonNull AppCompatImageView iconBoard,
                                                    @NonNull AppCompatImageView iconDetailBoard,
                                                    @NonNull LottieAnimationView lottieHeart,
                                                    @NonNull Space spaceEndIcon,
                                                    @NonNull TabLayout tabLayout,
                                                    @NonNull AppCompatTextView textForVod,
                                                    @NonNull AppCompatTextView textPerson,
                                                    @NonNull AppCompatTextView tvBoardTitle,
                                                    @NonNull AppCompatTextView tvCountOldChat,
                                                    @NonNull AppCompatTextView tvServerTime,
                                                    @NonNull View vBoardDivider,
                                                    @NonNull ViewPager2 viewPager,
                                                    @NonNull ViewPager2 vodViewPager,
                                                     @NonNull Space spaceForStatusBar,
                                                     @NonNull ImageView ivProfile,
                                                     @NonNull TextView tvBridge,
                                                     @NonNull TextView tvChannelName,
                                                     @NonNull ViewPager2 messagePager,
                                                     @NonNull TextView tvChannelAlarm,
                                                     @NonNull ImageView ivShare,
                                                     @NonNull ImageView ivBack,
                                                     @NonNull View viewBg,
                                                     @NonNull TextView tvTabError,
                                                     @NonNull ImageView ivTabStatus,
                                                     @NonNull LottieAnimationView lottieBadge,
                                                     @NonNull TextView tvTitle,
                                                     @NonNull ImageView ivLoading,
                                                     @NonNull ImageView ivError) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.container = container;
        this.firstIcon = firstIcon;
        this.icChannelEmoji = icChannelEmoji;
        this.icChannelReport = icChannelReport;
        this.icChatClose = icChatClose;
        this.iconBoard = iconBoard;
        this.iconDetailBoard = iconDetailBoard;
        this.lottieHeart = lottieHeart;
        this.spaceEndIcon = spaceEndIcon;
        this.tabLayout = tabLayout;
        this.textForVod = textForVod;
        this.textPerson = textPerson;
        this.tvBoardTitle = tvBoardTitle;
        this.tvCountOldChat = tvCountOldChat;
        this.tvServerTime = tvServerTime;
        this.vBoardDivider = vBoardDivider;
        this.viewPager = viewPager;
        this.vodViewPager = vodViewPager;
        this.spaceForStatusBar = spaceForStatusBar;
        this.ivProfile = ivProfile;
        this.tvBridge = tvBridge;
        this.tvChannelName = tvChannelName;
        this.messagePager = messagePager;
        this.tvChannelAlarm = tvChannelAlarm;
        this.ivShare = ivShare;
        this.ivBack = ivBack;
        this.viewBg = viewBg;
        this.tvTabError = tvTabError;
        this.ivTabStatus = ivTabStatus;
        this.lottieBadge = lottieBadge;
        this.tvTitle = tvTitle;
        this.ivLoading = ivLoading;
        this.ivError = ivError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no parent-generated LayoutParams are created for the root during
     * inflation.
     */
    @NonNull
    public static FragmentShoppingLiveViewerChannelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShoppingLiveViewerChannelBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent,
                                                                   boolean attachToParent) {
        // false keeps the inflater from attaching while a non-null parent still provides layout
        // params. addView then attaches the root, and throws NullPointerException if
        // attachToParent is true with a null parent.
        View root = inflater.inflate(R.layout.i0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShoppingLiveViewerChannelBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the last id tried is still in scope after a break,
        // where the error message is built.
        int id;
        // Breaking out of this block is the single failure path. Every lookup below sets id first
        // and breaks on null, so later ids are never searched once one is missing.
        missingId: {
            // findChildViewById searches the root's descendants and returns null when the root is
            // not a ViewGroup. In that case this first lookup fails and the error names this id.
            id = R.id.L0;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.g2;
            // The generic return is cast to the declared type at this assignment, so a view of a
            // different class under this id throws ClassCastException here instead of taking the
            // missing-view path.
            CoordinatorLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.Y4;
            AppCompatImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }

            // The view found must be the declared class or a subclass of it. An ImageView field
            // accepts an AppCompatImageView, but an AppCompatImageView field such as firstIcon
            // rejects a plain ImageView.
            id = R.id.C5;
            ImageView icChannelEmoji = ViewBindings.findChildViewById(rootView, id);
            if (icChannelEmoji == null) {
                break missingId;
            }

            id = R.id.Y5;
            ImageView icChannelReport = ViewBindings.findChildViewById(rootView, id);
            if (icChannelReport == null) {
                break missingId;
            }

            id = R.id.C6;
            AppCompatImageView icChatClose = ViewBindings.findChildViewById(rootView, id);
            if (icChatClose == null) {
                break missingId;
            }

            id = R.id.c7;
            AppCompatImageView iconBoard = ViewBindings.findChildViewById(rootView, id);
            if (iconBoard == null) {
                break missingId;
            }

            id = R.id.m7;
            AppCompatImageView iconDetailBoard = ViewBindings.findChildViewById(rootView, id);
            if (iconDetailBoard == null) {
                break missingId;
            }

            // First of two LottieAnimationView lookups; lottieBadge further down is checked and
            // cast the same way.
            id = R.id.aa;
            LottieAnimationView lottieHeart = ViewBindings.findChildViewById(rootView, id);
            if (lottieHeart == null) {
                break missingId;
            }

            // The same id is looked up as spaceBetweenTextSLV in
            // FragmentShoppingLiveViewerContentsBinding. Each binding searches only its own root,
            // so sharing an id across layouts does not mix their views.
            id = R.id.Ge;
            Space spaceEndIcon = ViewBindings.findChildViewById(rootView, id);
            if (spaceEndIcon == null) {
                break missingId;
            }

            // Also the tabLayout id in FragmentProductAndCouponBinding, resolved there against
            // that binding's own root.
            id = R.id.uf;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.Cg;
            AppCompatTextView textForVod = ViewBindings.findChildViewById(rootView, id);
            if (textForVod == null) {
                break missingId;
            }

            id = R.id.Hg;
            AppCompatTextView textPerson = ViewBindings.findChildViewById(rootView, id);
            if (textPerson == null) {
                break missingId;
            }

            id = R.id.Ig;
            AppCompatTextView tvBoardTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBoardTitle == null) {
                break missingId;
            }

            id = R.id.Kg;
            AppCompatTextView tvCountOldChat = ViewBindings.findChildViewById(rootView, id);
            if (tvCountOldChat == null) {
                break missingId;
            }

            id = R.id.Dj;
            AppCompatTextView tvServerTime = ViewBindings.findChildViewById(rootView, id);
            if (tvServerTime == null) {
                break missingId;
            }

            // Declared as plain View, so whatever widget carries this id is accepted. The same id
            // is bound as viewBottomDivider in FragmentShoppingLiveViewerContentsBinding.
            id = R.id.jk;
            View vBoardDivider = ViewBindings.findChildViewById(rootView, id);
            if (vBoardDivider == null) {
                break missingId;
            }

            // First of three ViewPager2 lookups; the same id feeds viewPager in
            // FragmentProductAndCouponBinding.
            id = R.id.il;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.jl;
            ViewPager2 vodViewPager = ViewBindings.findChildViewById(rootView, id);
            if (vodViewPager == null) {
                break missingId;
            }

            // Lookup order decides what is reported when several views are missing. If both
            // tvTitle and ivError were absent, the break at tvTitle ends the search and only
            // tvTitle's name reaches the message.
            id = R.id.spaceForStatusBar;
            Space spaceForStatusBar = ViewBindings.findChildViewById(rootView, id);
            if (spaceForStatusBar == null) {
                break missingId;
            }

            id = R.id.ivProfile;
            ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
            if (ivProfile == null) {
                break missingId;
            }

            id = R.id.tvBridge;
            TextView tvBridge = ViewBindings.findChildViewById(rootView, id);
            if (tvBridge == null) {
                break missingId;
            }

            id = R.id.tvChannelName;
            TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }

            id = R.id.messagePager;
            ViewPager2 messagePager = ViewBindings.findChildViewById(rootView, id);
            if (messagePager == null) {
                break missingId;
            }

            id = R.id.tvChannelAlarm;
            TextView tvChannelAlarm = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelAlarm == null) {
                break missingId;
            }

            id = R.id.ivShare;
            ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            // Plain View like vBoardDivider, so any widget type under this id is accepted.
            id = R.id.viewBg;
            View viewBg = ViewBindings.findChildViewById(rootView, id);
            if (viewBg == null) {
                break missingId;
            }

            id = R.id.tvTabError;
            TextView tvTabError = ViewBindings.findChildViewById(rootView, id);
            if (tvTabError == null) {
                break missingId;
            }

            id = R.id.ivTabStatus;
            ImageView ivTabStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivTabStatus == null) {
                break missingId;
            }

            id = R.id.lottieBadge;
            LottieAnimationView lottieBadge = ViewBindings.findChildViewById(rootView, id);
            if (lottieBadge == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.ivError;
            ImageView ivError = ViewBindings.findChildViewById(rootView, id);
            if (ivError == null) {
                break missingId;
            }

            // Reached only when all 34 lookups returned non-null. The root is cast to
            // ConstraintLayout here, which throws ClassCastException if the layout's root is
            // another type, and the arguments must follow the constructor's order exactly.
            return new FragmentShoppingLiveViewerChannelBinding((ConstraintLayout) rootView,
                    appBarLayout, container, firstIcon, icChannelEmoji, icChannelReport,
                    icChatClose, iconBoard, iconDetailBoard, lottieHeart, spaceEndIcon, tabLayout,
                    textForVod, textPerson, tvBoardTitle, tvCountOldChat, tvServerTime,
                    vBoardDivider, viewPager, vodViewPager,
                    spaceForStatusBar, ivProfile, tvBridge, tvChannelName, messagePager, tvChannelAlarm, ivShare, ivBack, viewBg, tvTabError, ivTabStatus, lottieBadge, tvTitle, ivLoading, ivError);
        }
        // getResourceName maps the numeric id to a package:type/entry string, so for the tvTitle
        // example the message ends in id/tvTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
