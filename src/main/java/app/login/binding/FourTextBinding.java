/*
 * Gives typed access to the four text views of one inflated layout whose root is a LinearLayout.
 * The inflate overloads create that layout and delegate to bind, which finds the four children one
 * after another and throws as soon as one is absent. The constructor is private, so every instance
 * comes from bind with all four fields set.
 */
package app.login.binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.nid.login.R;

public final class FourTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    private FourTextBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText) {
        this.root = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @NonNull
    public static FourTextBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup overwrites id before it runs, so a break leaves id pointing at the view that
        // was not found, and the lookups after it are skipped.
        missingId: {
            id = R.id.n1;
            // If a view with this id exists but is not a TextView, the cast throws
            // ClassCastException instead of the missing-view error below.
            TextView firstText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.m2;
            TextView secondText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.v3;
            TextView thirdText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.c8;
            TextView fourthText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout unchecked, and it is kept as the object getRoot
            // returns.
            return new FourTextBinding((LinearLayout) rootView, firstText, secondText, thirdText,
                    fourthText);
        }
        // Reported as a NullPointerException carrying the resource name of the first missing id,
        // not its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FourTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FourTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching applies its layout parameters; a null parent,
        // as from the one-argument overload, gives the root no parent-derived parameters.
        View root = inflater.inflate(R.layout.nid_four_text, parent, false);
        // A true flag with a null parent fails in addView, so callers pass a parent whenever they
        // ask to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
