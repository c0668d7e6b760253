/*
 * Binds the nid_status_scroll layout: a ScrollView root holding two images, five text views, a
 * ProgressBar, a NidFooterView and a LinearLayout, all required. The inflate methods produce the
 * tree and pass its root to bind. bind checks the ten children in a set order, each inside the
 * success of the one before. A single throw at the end reports whichever ID was last tried, and
 * the private constructor runs only when every lookup has succeeded.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;
import com.navercorp.nid.login.widget.NidFooterView;

public final class StatusScrollBinding implements ViewBinding {

    /**
     * Private and returned by getRoot as a ScrollView.
     */
    @NonNull
    private final ScrollView scrollRoot;

    /**
     * imageViewA comes from R.id.D4 and imageViewB from R.id.E4.
     */
    @NonNull
    public final ImageView imageViewA;

    @NonNull
    public final ImageView imageViewB;

    /**
     * The text fields follow lookup order: textViewA from R.id.F4, textViewB from R.id.G4,
     * textViewC from R.id.I4, textViewD from R.id.E7 and textViewE from R.id.F7.
     */
    @NonNull
    public final TextView textViewA;

    @NonNull
    public final TextView textViewB;

    /**
     * Filled from R.id.H4, which is checked between textViewB and textViewC.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView textViewC;

    @NonNull
    public final TextView textViewD;

    @NonNull
    public final TextView textViewE;

    /**
     * Filled from R.id.i8, the same ID LoginScrollBinding uses for its footer. Each binding
     * searches only its own tree, so the two do not clash.
     */
    @NonNull
    public final NidFooterView footerView;

    /**
     * Filled from R.id.u8, the final lookup.
     */
    @NonNull
    public final LinearLayout linearLayout;

    /**
     * Five TextView parameters sit side by side with one ProgressBar among them, so a misordered
     * call in bind would still compile while binding text views to the wrong fields.
     */
    private StatusScrollBinding(
            @NonNull ScrollView scrollRoot,
            @NonNull ImageView imageViewA,
            @NonNull ImageView imageViewB,
            @NonNull TextView textViewA,
            @NonNull TextView textViewB,
            @NonNull ProgressBar progressBar,
            @NonNull TextView textViewC,
            @NonNull TextView textViewD,
            @NonNull TextView textViewE,
            @NonNull NidFooterView footerView,
            @NonNull LinearLayout linearLayout) {
        this.scrollRoot = scrollRoot;
        this.imageViewA = imageViewA;
        this.imageViewB = imageViewB;
        this.textViewA = textViewA;
        this.textViewB = textViewB;
        this.progressBar = progressBar;
        this.textViewC = textViewC;
        this.textViewD = textViewD;
        this.textViewE = textViewE;
        this.footerView = footerView;
        this.linearLayout = linearLayout;
    }

    @NonNull
    public static StatusScrollBinding bind(@NonNull View rootView) {
        int resourceId = R.id.D4;
        ImageView imageViewA = ViewBindings.findChildViewById(rootView, resourceId);

        if (imageViewA != null) {
            resourceId = R.id.E4;
            ImageView imageViewB = ViewBindings.findChildViewById(rootView, resourceId);

            if (imageViewB != null) {
                resourceId = R.id.F4;
                TextView textViewA = ViewBindings.findChildViewById(rootView, resourceId);

                if (textViewA != null) {
                    resourceId = R.id.G4;
                    TextView textViewB = ViewBindings.findChildViewById(rootView, resourceId);

                    if (textViewB != null) {
                        resourceId = R.id.H4;
                        // The generic lookup casts the view under R.id.H4 to ProgressBar, so any
                        // other view type there fails with ClassCastException.
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, resourceId);

                        if (progressBar != null) {
                            resourceId = R.id.I4;
                            TextView textViewC = ViewBindings.findChildViewById(rootView, resourceId);

                            if (textViewC != null) {
                                resourceId = R.id.E7;
                                TextView textViewD = ViewBindings.findChildViewById(rootView, resourceId);

                                if (textViewD != null) {
                                    resourceId = R.id.F7;
                                    TextView textViewE = ViewBindings.findChildViewById(rootView, resourceId);

                                    if (textViewE != null) {
                                        resourceId = R.id.i8;
                                        NidFooterView footerView = ViewBindings.findChildViewById(rootView, resourceId);

                                        if (footerView != null) {
                                            resourceId = R.id.u8;
                                            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, resourceId);

                                            if (linearLayout != null) {
                                                // Only reachable when all ten views are non-null.
                                                // The root is cast to ScrollView at this point.
                                                return new StatusScrollBinding(
                                                        (ScrollView) rootView,
                                                        imageViewA,
                                                        imageViewB,
                                                        textViewA,
                                                        textViewB,
                                                        progressBar,
                                                        textViewC,
                                                        textViewD,
                                                        textViewE,
                                                        footerView,
                                                        linearLayout);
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
        // Worked case: the first five lookups succeed but R.id.I4 returns null. resourceId is then
        // R.id.I4, and its resource name completes the exception message.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static StatusScrollBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without layout params derived from a
        // container.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static StatusScrollBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent without attaching, so layout params are generated while the
        // addView step below stays under the caller's control.
        View view = inflater.inflate(R.layout.nid_status_scroll, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent, or addView is called on null.
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return scrollRoot;
    }
}
