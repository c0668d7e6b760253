/*
 * Wraps the nid_compact_row layout in a typed holder with a ConstraintLayout root and one required
 * LinearLayoutCompat child. inflate and inflateWithParent build the view tree and pass its root to
 * bind. bind looks up the child and only then calls the private constructor, so every instance
 * refers to a child that was found.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;

public final class CompactRowBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayoutCompat linearLayout;

    private CompactRowBinding(@NonNull ConstraintLayout rootLayout, @NonNull LinearLayoutCompat linearLayout) {
        this.rootLayout = rootLayout;
        this.linearLayout = linearLayout;
    }

    @NonNull
    public static CompactRowBinding bind(@NonNull View rootView) {
        int resourceId = R.id.H1;
        LinearLayoutCompat linearLayout = ViewBindings.findChildViewById(rootView, resourceId);

        if (linearLayout != null) {
            return new CompactRowBinding((ConstraintLayout) rootView, linearLayout);
        }
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static CompactRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static CompactRowBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater derive layout params from
        // parent without attaching the view. Attaching is a separate step, so parent must be
        // non-null whenever attachToParent is true.
        View view = inflater.inflate(R.layout.nid_compact_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
