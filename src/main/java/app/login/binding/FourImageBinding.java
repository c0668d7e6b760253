/*
 * Gives typed access to the four image views of one inflated layout whose root is a
 * ConstraintLayout. Both inflate overloads build the layout and pass its root to bind, which looks
 * up the four children in a fixed order and stops at the first one it cannot find. The private
 * constructor only runs after all four lookups succeed. An instance just holds final references
 * into the view tree, so it stays usable only as long as the caller keeps that tree.
 */
package app.login.binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.nid.login.R;

public final class FourImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView imageOne;

    @NonNull
    public final AppCompatImageView imageTwo;

    @NonNull
    public final AppCompatImageView imageThree;

    @NonNull
    public final AppCompatImageView imageFour;

    private FourImageBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView imageOne,
            @NonNull AppCompatImageView imageTwo, @NonNull AppCompatImageView imageThree,
            @NonNull AppCompatImageView imageFour) {
        this.root = rootView;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
    }

    @NonNull
    public static FourImageBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives every failed lookup one shared exit, and id always holds the
        // last id tried. For example, if the first two views are found and the third is not, the
        // block ends with id set to the third id, so the message names that view.
        missingId: {
            id = R.id.F0;
            AppCompatImageView imageOne = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.p2;
            AppCompatImageView imageTwo = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.K2;
            AppCompatImageView imageThree = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.S5;
            AppCompatImageView imageFour = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageFour == null) {
                break missingId;
            }

            // The root is cast without a check, so a root of another type throws
            // ClassCastException here even when all four children were found.
            return new FourImageBinding((ConstraintLayout) rootView, imageOne, imageTwo,
                    imageThree, imageFour);
        }
        // Only reached through a break; getResourceName turns the numeric id into its readable
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FourImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FourImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while forcing attach to false lets the inflater take layout parameters
        // from parent without adding the view, so bind always gets the layout's own root rather
        // than the parent.
        View root = inflater.inflate(R.layout.nid_four_image, parent, false);
        // When attachToParent is true, parent must be non-null; the one-argument overload passes
        // false, so it never reaches addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
