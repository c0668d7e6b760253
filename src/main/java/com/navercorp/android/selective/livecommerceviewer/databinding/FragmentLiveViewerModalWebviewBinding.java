/*
 * Binds the modal web view layout, whose root is itself a ShoppingLiveViewerModalWebView. inflate
 * builds the tree from R.layout.c0 and hands it to bind. bind casts the root, then finds the
 * loading animation and an inner ShoppingLiveViewerBaseWebView, throwing a NullPointerException
 * that names the first absent id. The root object is exposed both through getRoot and as the
 * webView field.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebView;
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerBaseWebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveViewerModalWebviewBinding implements ViewBinding {
    @NonNull
    private final ShoppingLiveViewerModalWebView rootWebView;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final ShoppingLiveViewerModalWebView webView;

    @NonNull
    public final ShoppingLiveViewerBaseWebView baseWebView;

    private FragmentLiveViewerModalWebviewBinding(
            @NonNull ShoppingLiveViewerModalWebView rootView, 
            @NonNull ShoppingLiveViewerModalWebView webView,
            @NonNull LottieAnimationView loadingAnimation, 
            @NonNull ShoppingLiveViewerBaseWebView baseWebView) {
        this.rootWebView = rootView;
        this.loadingAnimation = loadingAnimation;
        this.webView = webView;
        this.baseWebView = baseWebView;
    }

    @Override
    @NonNull
    public ShoppingLiveViewerModalWebView getRoot() {
        return rootWebView;
    }

    @NonNull
    public static FragmentLiveViewerModalWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveViewerModalWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root, so a true attachToParent needs a
        // non-null parent for the addView below.
        View root = inflater.inflate(R.layout.c0, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static FragmentLiveViewerModalWebviewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, reported if it is missing
        int id;
        // The cast comes before any lookup, so a root of another type throws ClassCastException
        // before id is ever set.
        ShoppingLiveViewerModalWebView webView = (ShoppingLiveViewerModalWebView) rootView;
        // Pk is searched before lm. id is updated before each search, so the exception names the
        // one that failed.
        id = R.id.Pk;
        LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
        if (loadingAnimation != null) {
            id = R.id.lm;
            ShoppingLiveViewerBaseWebView baseWebView = ViewBindings.findChildViewById(rootView, id);
            if (baseWebView != null) {
                // webView is passed twice, as the private root and as the public webView field.
                return new FragmentLiveViewerModalWebviewBinding(webView, webView, loadingAnimation, baseWebView);
            }
        }

        // For example, if R.id.Pk is found but R.id.lm is not, id holds R.id.lm and its resource
        // name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
