/*
 * Inflates a layout whose root is a LinearLayout holding an ImageButton, and returns both as typed
 * fields once the button is found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.R;

public final class ButtonBarBinding implements ViewBinding {
    @NonNull
    public final ImageButton imageButton;
    @NonNull
    private final LinearLayout root;

    private ButtonBarBinding(@NonNull LinearLayout root, @NonNull ImageButton imageButton) {
        this.root = root;
        this.imageButton = imageButton;
    }

    @Override  // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.root;
    }

    @NonNull
    public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup) {
        // With attachToRoot false, a given parent only supplies layout parameters, and the caller
        // must add the root view to a container itself.
        View view = inflater.inflate(R.layout.buttonBar, viewGroup, false);
        int id = R.id.imageButton;
        ImageButton imageButton = ViewBindings.findChildViewById(view, id);
        if (imageButton != null) {
            return new ButtonBarBinding((LinearLayout) view, imageButton);
        }
        // Reached only when the button lookup returns null, and the message uses the resource name
        // of the missing ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final LinearLayout getRootLayout() {
        return this.root;
    }
}
