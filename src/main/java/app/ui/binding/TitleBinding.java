/*
 * Inflates a title layout with a ConstraintLayout root and one TextView. When a parent is passed,
 * it attaches the root to that parent itself rather than through the inflater.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.R;

public final class TitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final TextView titleText;

    private TitleBinding(@NonNull ConstraintLayout root, @NonNull TextView titleText) {
        this.root = root;
        this.titleText = titleText;
    }

    @Override  // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.root;
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout parameters,
        // and addView on the next line then uses them.
        View view = layoutInflater.inflate(R.layout.title, viewGroup, false);
        // Because the view is added here, a caller that passes a parent must not add getRoot()
        // again, since a View that already has a parent cannot be added to another.
        if (viewGroup != null) viewGroup.addView(view);
        int id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            return new TitleBinding((ConstraintLayout) view, titleText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final ConstraintLayout getRootLayout() {
        return this.root;
    }
}
