/*
 * View binding for the activity_push layout: a FrameLayout root with a single
 * FragmentContainerView child. inflate creates the tree and passes its root to bind, which finds
 * the container by id. If the container is missing, bind throws a NullPointerException naming the
 * id, so a returned binding never holds null views.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.R;

public final class ActivityPushBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentLayout;

    /**
     * Private, so a binding can only be made by bind after the lookup has succeeded.
     */
    private ActivityPushBinding(@NonNull FrameLayout rootView,
            @NonNull FragmentContainerView fragmentLayout) {
        this.rootView = rootView;
        this.fragmentLayout = fragmentLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPushBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPushBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_push, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPushBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup break out to the shared error path while id still
        // holds the id that was not found.
        missingId: {
            id = R.id.fragment_layout;
            FragmentContainerView fragmentLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentLayout == null) {
                break missingId;
            }

            return new ActivityPushBinding((FrameLayout) rootView, fragmentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
