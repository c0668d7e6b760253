/*
 * Wraps one inflated layout holding two text inputs, each in its own RelativeLayout, together with
 * several icons and a divider under a ConstraintLayout root. The inflate overloads create the
 * layout and call bind, which looks up all nine child views in a fixed order and throws on the
 * first one missing. Only when every lookup succeeds does the private constructor store them, so
 * each field of an instance is a live view from the same tree. Callers reach the two inputs and
 * their icons through these fields; the binding itself adds no listeners or state.
 */
package app.login.binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.nid.login.R;

public final class SearchFieldBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView leftIcon;

    @NonNull
    public final AppCompatImageView clearIcon;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView searchIcon;

    @NonNull
    public final RelativeLayout idContainer;

    @NonNull
    public final AutoCompleteTextView idInput;

    @NonNull
    public final AppCompatImageView idClear;

    @NonNull
    public final RelativeLayout passwordContainer;

    @NonNull
    public final AutoCompleteTextView passwordInput;

    private SearchFieldBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView leftIcon,
            @NonNull AppCompatImageView clearIcon,
            @NonNull View divider,
            @NonNull AppCompatImageView searchIcon,
            @NonNull RelativeLayout idContainer,
            @NonNull AutoCompleteTextView idInput,
            @NonNull AppCompatImageView idClear,
            @NonNull RelativeLayout passwordContainer,
            @NonNull AutoCompleteTextView passwordInput) {
        this.root = rootView;
        this.leftIcon = leftIcon;
        this.clearIcon = clearIcon;
        this.divider = divider;
        this.searchIcon = searchIcon;
        this.idContainer = idContainer;
        this.idInput = idInput;
        this.idClear = idClear;
        this.passwordContainer = passwordContainer;
        this.passwordInput = passwordInput;
    }

    @NonNull
    public static SearchFieldBinding bind(@NonNull View rootView) {
        int id;
        // Nine lookups share this block: each sets id, searches the children of the root, and
        // breaks on a null result. If, say, the sixth lookup finds nothing, id keeps the sixth id,
        // the last three lookups never run, and that id is reported below.
        missingId: {
            id = R.id.K1;
            AppCompatImageView leftIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.L1;
            AppCompatImageView clearIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (clearIcon == null) {
                break missingId;
            }

            id = R.id.V1;
            // This lookup has no cast, so the view at this id may be of any View subtype.
            View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.d3;
            AppCompatImageView searchIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.e3;
            // A view found under this id that is not a RelativeLayout throws ClassCastException
            // rather than the missing-view exception.
            RelativeLayout idContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (idContainer == null) {
                break missingId;
            }

            id = R.id.g3;
            // Both inputs are typed as AutoCompleteTextView, so a view of another type at either
            // id fails its cast.
            AutoCompleteTextView idInput = (AutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (idInput == null) {
                break missingId;
            }

            id = R.id.B5;
            AppCompatImageView idClear = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (idClear == null) {
                break missingId;
            }

            id = R.id.C5;
            RelativeLayout passwordContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (passwordContainer == null) {
                break missingId;
            }

            id = R.id.D5;
            AutoCompleteTextView passwordInput = (AutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            // The unchecked root cast requires the layout's root to be a ConstraintLayout; getRoot
            // later returns this same object.
            return new SearchFieldBinding((ConstraintLayout) rootView, leftIcon, clearIcon, divider,
                    searchIcon, idContainer, idInput, idClear, passwordContainer, passwordInput);
        }
        // Reached only through a break, so id is always the id of a lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is left to the next step so that the inflater still applies parent's layout
        // parameters while bind gets the inflated root itself.
        View root = inflater.inflate(R.layout.nid_search_field, parent, false);
        // Passing true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root stored by the constructor, which is the same view that was passed to bind.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
