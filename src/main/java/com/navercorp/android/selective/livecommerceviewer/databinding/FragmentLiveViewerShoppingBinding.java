/*
 * Binds the main live shopping fragment layout, rooted in a PrismConstraintLayout. The root
 * contains a PrismPlayerView, a VideoView, a zoom layout, controls, top, middle and bottom
 * layouts, four ViewStubs, a ComposeView, a loading animation, a thumbnail, a spacer and a nested
 * pip layout. inflate builds the tree from R.layout.f0. bind searches for the seventeen required
 * children in a fixed order and wraps the pip view in LayoutLiveViewerPipShoppingBinding. The
 * first child not found aborts with a NullPointerException naming its id. A returned binding
 * therefore has every field non-null, and playerLayout is the same object getRoot returns.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.naver.prismplayer.ui.PrismConstraintLayout;
import com.naver.prismplayer.ui.PrismPlayerView;
import com.naver.prismplayer.video.VideoView;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomZoomLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveViewerShoppingBinding implements ViewBinding {
    /**
     * The same object as playerLayout, since bind passes the cast root for both.
     */
    @NonNull
    private final PrismConstraintLayout rootLayout;

    /**
     * The nested pip layout is reached through its own binding, so its inner views are read there.
     */
    @NonNull
    public final LayoutLiveViewerPipShoppingBinding pipLayout;

    @NonNull
    public final PrismPlayerView playerView;

    @NonNull
    public final PrismConstraintLayout playerLayout;

    @NonNull
    public final Space spacer;

    /**
     * Each stub field holds the ViewStub found at bind time. After a stub is inflated it leaves
     * the hierarchy, but the field still refers to the stub object.
     */
    @NonNull
    public final ViewStub firstStub;

    @NonNull
    public final ViewStub secondStub;

    @NonNull
    public final ViewStub thirdStub;

    @NonNull
    public final ViewStub fourthStub;

    @NonNull
    public final FrameLayout playerFrame;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final ConstraintLayout middleLayout;

    @NonNull
    public final ConstraintLayout topLayout;

    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final VideoView videoView;

    @NonNull
    public final ShoppingLiveCustomZoomLayout zoomLayout;

    @NonNull
    public final ImageView thumbnailImage;

    /**
     * The parameter order differs from the field declaration order. With four ConstraintLayout,
     * two PrismConstraintLayout and four ViewStub parameters, only each argument's position in
     * bind decides which view lands in which field, and a swap would still compile.
     */
    private FragmentLiveViewerShoppingBinding(
            @NonNull PrismConstraintLayout rootView, 
            @NonNull ImageView thumbnailImage,
            @NonNull FrameLayout playerFrame, 
            @NonNull LayoutLiveViewerPipShoppingBinding pipLayout, 
            @NonNull ConstraintLayout controlsLayout,
            @NonNull PrismConstraintLayout playerLayout,
            @NonNull Space spacer, 
            @NonNull ComposeView composeView, 
            @NonNull LottieAnimationView loadingAnimation,
            @NonNull PrismPlayerView playerView, 
            @NonNull ConstraintLayout topLayout, 
            @NonNull ConstraintLayout middleLayout,
            @NonNull ConstraintLayout bottomLayout, 
            @NonNull ViewStub firstStub, 
            @NonNull ViewStub secondStub,
            @NonNull ViewStub thirdStub, 
            @NonNull ViewStub fourthStub, 
            @NonNull VideoView videoView,
            @NonNull ShoppingLiveCustomZoomLayout zoomLayout) {
        this.rootLayout = rootView;
        this.thumbnailImage = thumbnailImage;
        this.pipLayout = pipLayout;
        this.playerFrame = playerFrame;
        this.playerView = playerView;
        this.playerLayout = playerLayout;
        this.spacer = spacer;
        this.firstStub = firstStub;
        this.secondStub = secondStub;
        this.thirdStub = thirdStub;
        this.fourthStub = fourthStub;
        this.loadingAnimation = loadingAnimation;
        this.bottomLayout = bottomLayout;
        this.controlsLayout = controlsLayout;
        this.middleLayout = middleLayout;
        this.topLayout = topLayout;
        this.composeView = composeView;
        this.videoView = videoView;
        this.zoomLayout = zoomLayout;
    }

    @Override
    @NonNull
    public PrismConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentLiveViewerShoppingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveViewerShoppingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for the root's layout params. Attaching is done by hand below,
        // so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.f0, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static FragmentLiveViewerShoppingBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, reported if it is missing
        int id;
        // Lookups run v6, p8, J8, m9, Ge, wk, Pk, ll, ml, zl, Cl, Ol, Pl, Ql, Wl, km, Dm. id is
        // updated before each search so the failure path names the one that returned null.
        id = R.id.v6;
        ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
        if (thumbnailImage != null) {
            id = R.id.p8;
            FrameLayout playerFrame = ViewBindings.findChildViewById(rootView, id);
            if (playerFrame != null) {
                id = R.id.J8;
                View pipLayout = ViewBindings.findChildViewById(rootView, id);
                if (pipLayout != null) {
                    // The pip view is wrapped in its own binding right after it is found, before
                    // the controls layout is searched.
                    LayoutLiveViewerPipShoppingBinding pip = LayoutLiveViewerPipShoppingBinding.bind(pipLayout);
                    id = R.id.m9;
                    ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
                    if (controlsLayout != null) {
                        // The root is cast after the first four lookups. A root that is not a
                        // PrismConstraintLayout therefore fails with ClassCastException here only
                        // when v6, p8, J8 and m9 were all found; otherwise the missing-view
                        // exception comes first.
                        PrismConstraintLayout playerLayout = (PrismConstraintLayout) rootView;
                        // R.id.Ge also names the spacer in the pager binding. The search stays
                        // under this rootView, so it finds this layout's spacer.
                        id = R.id.Ge;
                        Space spacer = ViewBindings.findChildViewById(rootView, id);
                        if (spacer != null) {
                            id = R.id.wk;
                            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
                            if (composeView != null) {
                                // R.id.Pk is the same id the product detail and modal web view
                                // bindings use for their loading animations, resolved here within
                                // this tree only.
                                id = R.id.Pk;
                                LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
                                if (loadingAnimation != null) {
                                    id = R.id.ll;
                                    PrismPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
                                    if (playerView != null) {
                                        id = R.id.ml;
                                        ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (topLayout != null) {
                                            id = R.id.zl;
                                            ConstraintLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (middleLayout != null) {
                                                id = R.id.Cl;
                                                ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (bottomLayout != null) {
                                                    id = R.id.Ol;
                                                    // The four stubs are searched under Ol, Pl, Ql and
                                                    // Wl and go to firstStub through fourthStub in that
                                                    // order.
                                                    ViewStub firstStub = ViewBindings.findChildViewById(rootView, id);
                                                    if (firstStub != null) {
                                                        id = R.id.Pl;
                                                        ViewStub secondStub = ViewBindings.findChildViewById(rootView, id);
                                                        if (secondStub != null) {
                                                            id = R.id.Ql;
                                                            ViewStub thirdStub = ViewBindings.findChildViewById(rootView, id);
                                                            if (thirdStub != null) {
                                                                id = R.id.Wl;
                                                                ViewStub fourthStub = ViewBindings.findChildViewById(rootView, id);
                                                                if (fourthStub != null) {
                                                                    id = R.id.km;
                                                                    VideoView videoView = ViewBindings.findChildViewById(rootView, id);
                                                                    if (videoView != null) {
                                                                        id = R.id.Dm;
                                                                        ShoppingLiveCustomZoomLayout zoomLayout = ViewBindings.findChildViewById(rootView, id);
                                                                        if (zoomLayout != null) {
                                                                            // playerLayout is passed twice, once as the private
                                                                            // root and once as the public playerLayout field.
                                                                            return new FragmentLiveViewerShoppingBinding(playerLayout, thumbnailImage, playerFrame, pip, controlsLayout, playerLayout, spacer, composeView, loadingAnimation, playerView, topLayout, middleLayout, bottomLayout, firstStub, secondStub, thirdStub, fourthStub, videoView, zoomLayout);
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
                    }
                }
            }
        }

        // For example, if the zoom layout under R.id.Dm is missing, all sixteen earlier lookups
        // succeeded, id holds R.id.Dm, and its resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
