/*
 * Gives typed access to one inflated layout whose root is a LinearLayout holding three icons or
 * buttons, a text view and a RelativeLayout. The inflate overloads build the layout and call bind,
 * which looks up five children in order and throws on the first one absent. A sixth field is not
 * looked up at all: it is the root itself, so it and getRoot return the same object. Since every
 * field is final and set once, the binding reflects the tree as it was when bind ran.
 */
package app.login.binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.navercorp.nid.login.R;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final AppCompatImageView menuIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout titleContainer;

    @NonNull
    public final LinearLayout innerLayout;

    private ToolbarBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView backIcon,
            @NonNull ImageButton closeButton, @NonNull AppCompatImageView menuIcon,
            @NonNull TextView titleText, @NonNull RelativeLayout titleContainer,
            @NonNull LinearLayout innerLayout) {
        this.root = rootView;
        this.backIcon = backIcon;
        this.closeButton = closeButton;
        this.menuIcon = menuIcon;
        this.titleText = titleText;
        this.titleContainer = titleContainer;
        this.innerLayout = innerLayout;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        int id;
        // The block holds five lookups; a break from any of them carries the failed id out, and
        // the lookups after it do not run.
        missingId: {
            id = R.id.X4;
            AppCompatImageView backIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.Y4;
            // This child must be an ImageButton, not an image view like its neighbours, or the
            // cast throws ClassCastException.
            ImageButton closeButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.Z4;
            AppCompatImageView menuIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (menuIcon == null) {
                break missingId;
            }

            id = R.id.a5;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.e5;
            // This is the last lookup that can fail; after it succeeds, bind cannot take the error
            // path.
            RelativeLayout titleContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            // The root view itself also serves as this layout.
            LinearLayout innerLayout = (LinearLayout) rootView;

            // rootView fills two constructor slots here, so root and innerLayout are one and the
            // same view, and changes made through either field apply to both.
            return new ToolbarBinding((LinearLayout) rootView, backIcon, closeButton, menuIcon,
                    titleText, titleContainer, innerLayout);
        }
        // For example, if the close button is missing, id still holds the second id and its
        // resource name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done by hand in the next step, so the inflater is always told not to attach
        // and bind always receives the inflated root.
        View root = inflater.inflate(R.layout.nid_toolbar, parent, false);
        // A true flag requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same LinearLayout that the innerLayout field holds.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
