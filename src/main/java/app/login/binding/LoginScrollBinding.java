/*
 * Binds the nid_login_scroll layout: a NestedScrollView root with six required children. These are
 * an image, a RecyclerView, a RelativeLayout, two LinearLayouts and a NidFooterView. Inflation
 * goes through inflateWithParent to bind. bind resolves the children in a fixed nested order and
 * throws at the first one missing, so the private constructor only ever receives found views.
 * R.id.U0 is also looked up by LoginFormBinding, which works because each lookup searches only
 * under its own root.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;
import com.navercorp.nid.login.widget.NidFooterView;

public final class LoginScrollBinding implements ViewBinding {

    /**
     * Private so the root is read through getRoot, whose return type is narrowed to
     * NestedScrollView.
     */
    @NonNull
    private final NestedScrollView scrollRoot;

    /**
     * Filled from R.id.U0; recyclerView from R.id.R5, relativeLayout from R.id.j8 and linearLayout
     * from R.id.k8.
     */
    @NonNull
    public final ImageView imageView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final LinearLayout linearLayout;

    /**
     * Filled from R.id.i8 and typed as NidFooterView, so the view under that ID must be that class
     * or a subclass, or the lookup's cast throws ClassCastException.
     */
    @NonNull
    public final NidFooterView footerView;

    /**
     * Filled from R.id.q8, the last ID checked in bind.
     */
    @NonNull
    public final LinearLayout bottomLinearLayout;

    /**
     * linearLayout and bottomLinearLayout share a type, so their argument order is not checked by
     * the compiler.
     */
    private LoginScrollBinding(
            @NonNull NestedScrollView scrollRoot,
            @NonNull ImageView imageView,
            @NonNull RecyclerView recyclerView,
            @NonNull RelativeLayout relativeLayout,
            @NonNull LinearLayout linearLayout,
            @NonNull NidFooterView footerView,
            @NonNull LinearLayout bottomLinearLayout) {
        this.scrollRoot = scrollRoot;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
        this.footerView = footerView;
        this.bottomLinearLayout = bottomLinearLayout;
    }

    @NonNull
    public static LoginScrollBinding bind(@NonNull View rootView) {
        int resourceId = R.id.U0;
        ImageView imageView = ViewBindings.findChildViewById(rootView, resourceId);

        if (imageView != null) {
            resourceId = R.id.R5;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, resourceId);

            if (recyclerView != null) {
                resourceId = R.id.j8;
                RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, resourceId);

                if (relativeLayout != null) {
                    resourceId = R.id.k8;
                    LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, resourceId);

                    if (linearLayout != null) {
                        resourceId = R.id.i8;
                        NidFooterView footerView = ViewBindings.findChildViewById(rootView, resourceId);

                        if (footerView != null) {
                            resourceId = R.id.q8;
                            LinearLayout bottomLinearLayout = ViewBindings.findChildViewById(rootView, resourceId);

                            if (bottomLinearLayout != null) {
                                // Runs only after all six lookups succeed. The root is cast to
                                // NestedScrollView, so a plain ScrollView root would throw
                                // ClassCastException here.
                                return new LoginScrollBinding(
                                        (NestedScrollView) rootView,
                                        imageView,
                                        recyclerView,
                                        relativeLayout,
                                        linearLayout,
                                        footerView,
                                        bottomLinearLayout);
                            }
                        }
                    }
                }
            }
        }
        // Worked case: R.id.U0 and R.id.R5 resolve but R.id.j8 does not. resourceId is R.id.j8,
        // and the message ends with that ID's resource name.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static LoginScrollBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment. The caller places the returned root and
        // provides its layout params.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static LoginScrollBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes parent only so the inflater can build matching layout params; attachment is
        // decided separately below.
        View view = inflater.inflate(R.layout.nid_login_scroll, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return scrollRoot;
    }
}
