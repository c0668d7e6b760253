/*
 * Binds one layout that places a LinearLayout, a ProgressBar, a custom navigation view and a
 * custom web view under a RelativeLayout root. The inflate overloads create the layout and hand
 * its root to bind, which looks up the four children in order and stops at the first one it cannot
 * find. All four fields are set together by the private constructor, so a returned binding never
 * holds a null view. The binding only stores references and adds no behaviour to the web view.
 */
package app.login.binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.nid.login.R;
import com.navercorp.nid.login.ui.widget.NidWebBrowserNavigationView;
import com.navercorp.nid.webkit.NidWebView;

public final class WebViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final NidWebBrowserNavigationView navigationView;

    @NonNull
    public final NidWebView webView;

    private WebViewBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout container,
            @NonNull ProgressBar progress, @NonNull NidWebBrowserNavigationView navigationView,
            @NonNull NidWebView webView) {
        this.root = rootView;
        this.container = container;
        this.progress = progress;
        this.navigationView = navigationView;
        this.webView = webView;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        int id;
        // Before each lookup id is reassigned, so a break leaves it holding the id that failed and
        // skips every later lookup; for example, if the progress bar is missing, the two custom
        // views are never searched.
        missingId: {
            id = R.id.q1;
            LinearLayout container = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.F3;
            ProgressBar progress = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.y4;
            // The two custom view types are checked only by these casts; a view of any other type
            // at either id throws ClassCastException, not the missing-view error.
            NidWebBrowserNavigationView navigationView = (NidWebBrowserNavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            id = R.id.H8;
            NidWebView webView = (NidWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout without a check; a root of another type fails
            // here after all four children were found.
            return new WebViewBinding((RelativeLayout) rootView, container, progress,
                    navigationView, webView);
        }
        // Reached only through a break; the message uses the resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false gives the root parent's layout parameters while
        // leaving it unattached until the step below.
        View root = inflater.inflate(R.layout.nid_web_view, parent, false);
        // When this flag is true, parent must be non-null, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
