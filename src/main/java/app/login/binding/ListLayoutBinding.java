/*
 * Gives typed access to the nid_list_layout tree, whose ConstraintLayout root holds one required
 * RecyclerView. Both inflate entry points funnel into bind. bind checks for the RecyclerView
 * before constructing the binding, so a successful return always carries a non-null list view.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;

public final class ListLayoutBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private ListLayoutBinding(
            @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ListLayoutBinding bind(@NonNull View rootView) {
        int resourceId = R.id.Q5;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, resourceId);

        if (recyclerView != null) {
            return new ListLayoutBinding((ConstraintLayout) rootView, recyclerView);
        }
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to generate layout params from, so the
        // root's layout_ attributes take effect only once a caller adds it to a container with its
        // own params.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ListLayoutBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.nid_list_layout, parent, false);
        // Adds the root only after inflating detached. With attachToParent true and a null parent,
        // this call throws NullPointerException.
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
