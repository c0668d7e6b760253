/*
 * Maps the nid_login_form layout onto a ScrollView root plus fourteen required children: five
 * images, a button, a text view, two auto-complete fields, three relative layouts and two linear
 * layouts. inflate and inflateWithParent inflate the tree and hand the root to bind. bind looks
 * the children up one by one in a fixed order, nesting each lookup inside the success of the
 * previous one. The first lookup that returns null drops out to a single shared throw, and the
 * private constructor runs only when all fourteen were found. Callers then read the public final
 * fields and get the root from getRoot.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;

/**
 * All fields are final and assigned once in the private constructor, so a binding never changes
 * which views it points to.
 */
public final class LoginFormBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * ScrollView.
     */
    @NonNull
    private final ScrollView scrollRoot;

    /**
     * The image fields are filled in lookup order: imageViewA from R.id.U0, imageViewB from
     * R.id.V0, imageViewC from R.id.W0, imageViewD from R.id.k3 and imageViewE from R.id.l3.
     */
    @NonNull
    public final ImageView imageViewA;

    @NonNull
    public final ImageView imageViewB;

    @NonNull
    public final ImageView imageViewC;

    /**
     * Filled from R.id.Y0; textView below comes from R.id.A7.
     */
    @NonNull
    public final Button button;

    @NonNull
    public final ImageView imageViewD;

    @NonNull
    public final ImageView imageViewE;

    @NonNull
    public final TextView textView;

    /**
     * autoCompleteA comes from R.id.B7 and autoCompleteB from R.id.G7.
     */
    @NonNull
    public final AutoCompleteTextView autoCompleteA;

    @NonNull
    public final AutoCompleteTextView autoCompleteB;

    /**
     * The layout fields come from R.id.p8, R.id.r8, R.id.s8, R.id.t8 and R.id.y8, in that order:
     * relativeLayoutA, relativeLayoutB, linearLayoutA, linearLayoutB, relativeLayoutC.
     */
    @NonNull
    public final RelativeLayout relativeLayoutA;

    @NonNull
    public final RelativeLayout relativeLayoutB;

    @NonNull
    public final LinearLayout linearLayoutA;

    @NonNull
    public final LinearLayout linearLayoutB;

    @NonNull
    public final RelativeLayout relativeLayoutC;

    /**
     * Arguments are positional and several share a type, for example the five ImageViews, so
     * swapping two of them at the call in bind still compiles but silently binds the wrong views
     * to the fields.
     */
    private LoginFormBinding(
            @NonNull ScrollView scrollRoot,
            @NonNull ImageView imageViewA,
            @NonNull ImageView imageViewB,
            @NonNull ImageView imageViewC,
            @NonNull Button button,
            @NonNull ImageView imageViewD,
            @NonNull ImageView imageViewE,
            @NonNull TextView textView,
            @NonNull AutoCompleteTextView autoCompleteA,
            @NonNull AutoCompleteTextView autoCompleteB,
            @NonNull RelativeLayout relativeLayoutA,
            @NonNull RelativeLayout relativeLayoutB,
            @NonNull LinearLayout linearLayoutA,
            @NonNull LinearLayout linearLayoutB,
            @NonNull RelativeLayout relativeLayoutC) {
        this.scrollRoot = scrollRoot;
        this.imageViewA = imageViewA;
        this.imageViewB = imageViewB;
        this.imageViewC = imageViewC;
        this.button = button;
        this.imageViewD = imageViewD;
        this.imageViewE = imageViewE;
        this.textView = textView;
        this.autoCompleteA = autoCompleteA;
        this.autoCompleteB = autoCompleteB;
        this.relativeLayoutA = relativeLayoutA;
        this.relativeLayoutB = relativeLayoutB;
        this.linearLayoutA = linearLayoutA;
        this.linearLayoutB = linearLayoutB;
        this.relativeLayoutC = relativeLayoutC;
    }

    @NonNull
    public static LoginFormBinding bind(@NonNull View rootView) {
        int resourceId = R.id.U0;
        // Each assignment from findChildViewById also casts to the declared type. A view under
        // this ID that is not an ImageView raises ClassCastException instead of the missing-view
        // message.
        ImageView imageViewA = ViewBindings.findChildViewById(rootView, resourceId);

        if (imageViewA != null) {
            resourceId = R.id.V0;
            ImageView imageViewB = ViewBindings.findChildViewById(rootView, resourceId);

            if (imageViewB != null) {
                resourceId = R.id.W0;
                ImageView imageViewC = ViewBindings.findChildViewById(rootView, resourceId);

                if (imageViewC != null) {
                    resourceId = R.id.Y0;
                    // The only Button in the form. The generic lookup casts whatever view carries
                    // R.id.Y0 to Button.
                    Button button = ViewBindings.findChildViewById(rootView, resourceId);

                    if (button != null) {
                        resourceId = R.id.k3;
                        ImageView imageViewD = ViewBindings.findChildViewById(rootView, resourceId);

                        if (imageViewD != null) {
                            resourceId = R.id.l3;
                            ImageView imageViewE = ViewBindings.findChildViewById(rootView, resourceId);

                            if (imageViewE != null) {
                                resourceId = R.id.A7;
                                TextView textView = ViewBindings.findChildViewById(rootView, resourceId);

                                if (textView != null) {
                                    resourceId = R.id.B7;
                                    AutoCompleteTextView autoCompleteA = ViewBindings.findChildViewById(rootView, resourceId);

                                    if (autoCompleteA != null) {
                                        resourceId = R.id.G7;
                                        AutoCompleteTextView autoCompleteB = ViewBindings.findChildViewById(rootView, resourceId);

                                        if (autoCompleteB != null) {
                                            resourceId = R.id.p8;
                                            RelativeLayout relativeLayoutA = ViewBindings.findChildViewById(rootView, resourceId);

                                            if (relativeLayoutA != null) {
                                                resourceId = R.id.r8;
                                                RelativeLayout relativeLayoutB = ViewBindings.findChildViewById(rootView, resourceId);

                                                if (relativeLayoutB != null) {
                                                    resourceId = R.id.s8;
                                                    LinearLayout linearLayoutA = ViewBindings.findChildViewById(rootView, resourceId);

                                                    if (linearLayoutA != null) {
                                                        resourceId = R.id.t8;
                                                        LinearLayout linearLayoutB = ViewBindings.findChildViewById(rootView, resourceId);

                                                        if (linearLayoutB != null) {
                                                            resourceId = R.id.y8;
                                                            RelativeLayout relativeLayoutC = ViewBindings.findChildViewById(rootView, resourceId);

                                                            if (relativeLayoutC != null) {
                                                                // Reached only when all fourteen lookups returned
                                                                // non-null views. The root is cast to ScrollView
                                                                // here, so a root of another type fails with
                                                                // ClassCastException at this point, not earlier.
                                                                return new LoginFormBinding(
                                                                        (ScrollView) rootView,
                                                                        imageViewA,
                                                                        imageViewB,
                                                                        imageViewC,
                                                                        button,
                                                                        imageViewD,
                                                                        imageViewE,
                                                                        textView,
                                                                        autoCompleteA,
                                                                        autoCompleteB,
                                                                        relativeLayoutA,
                                                                        relativeLayoutB,
                                                                        linearLayoutA,
                                                                        linearLayoutB,
                                                                        relativeLayoutC);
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
        // Worked case: R.id.U0 through R.id.A7 are found but R.id.B7 is not, so resourceId still
        // equals R.id.B7. getResourceName turns it into its package:id/entry form, and that text
        // follows the fixed prefix in the exception message.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent means the root gets no layout params from a container, so the caller
        // must supply them when adding it.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static LoginFormBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating detached, then attaching by hand below, lets the root still get layout params
        // generated from parent.
        View view = inflater.inflate(R.layout.nid_login_form, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; otherwise this throws
            // NullPointerException.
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
