/*
 * Inflates an overlay layout with no parent and looks up eight child views by ID, failing at once
 * if any is absent. The lookups run in a fixed order inside nested null checks, and the shared id
 * variable always holds the ID last searched, so the thrown message names the first missing view.
 * On success the root FrameLayout and all the children are stored in final fields that callers use
 * directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.R;

public final class OverlayBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final LinearLayout controlsLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final TextView subtitleText;

    private OverlayBinding(@NonNull FrameLayout root, @NonNull ImageView imageView, @NonNull FrameLayout container, @NonNull LinearLayout controlsLayout, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull TextView subtitleText) {
        this.root = root;
        this.imageView = imageView;
        this.container = container;
        this.controlsLayout = controlsLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.subtitleText = subtitleText;
    }

    @Override  // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.root;
    }

    @NonNull
    public static OverlayBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no parent layout parameters are produced for the root and nothing is
        // attached, so the caller must add getRoot() to a container.
        View view = inflater.inflate(R.layout.overlay, null, false);
        // id is reassigned before each lookup. For example, if imageView through titleText are
        // found but primaryButton is not, id holds R.id.primaryButton when the exception below is
        // built.
        int id = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.container;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
            if (frameLayout != null) {
                id = R.id.controlsLayout;
                LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    id = R.id.iconImage;
                    ImageView iconImage = ViewBindings.findChildViewById(view, id);
                    if (iconImage != null) {
                        id = R.id.titleText;
                        TextView titleText = ViewBindings.findChildViewById(view, id);
                        if (titleText != null) {
                            id = R.id.primaryButton;
                            Button primaryButton = ViewBindings.findChildViewById(view, id);
                            if (primaryButton != null) {
                                id = R.id.secondaryButton;
                                Button secondaryButton = ViewBindings.findChildViewById(view, id);
                                if (secondaryButton != null) {
                                    id = R.id.subtitleText;
                                    TextView subtitleText = ViewBindings.findChildViewById(view, id);
                                    if (subtitleText != null) {
                                        // The cast assumes the layout's top element is a
                                        // FrameLayout, and any other type throws
                                        // ClassCastException here.
                                        return new OverlayBinding((FrameLayout) view, imageView, frameLayout, linearLayout, iconImage, titleText, primaryButton, secondaryButton, subtitleText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failure branch falls through to this single throw, which reports the resource name
        // of the last ID tried.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final FrameLayout getRootLayout() {
        return this.root;
    }
}
