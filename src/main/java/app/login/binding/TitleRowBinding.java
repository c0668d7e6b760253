/*
 * Binds the nid_title_row layout: a ConstraintLayout root with two AppCompatTextViews, three
 * LinearLayoutCompats and two plain Views, all required. inflate and inflateWithParent inflate the
 * layout and call bind. bind resolves the seven children in a fixed nested order and constructs
 * the binding only when all are present. R.id.H1 is also the single child CompactRowBinding looks
 * up; the lookup is confined to each root, so sharing the ID across layouts does not mix them.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.login.R;

public final class TitleRowBinding implements ViewBinding {

    /**
     * Private, read through getRoot as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * titleText comes from R.id.Q and subtitleText from R.id.r5.
     */
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * linearLayoutA comes from R.id.H1, linearLayoutB from R.id.K3 and linearLayoutC from R.id.q5.
     */
    @NonNull
    public final LinearLayoutCompat linearLayoutA;

    /**
     * Typed as plain View, so any view class under R.id.W1, and R.id.X1 for dividerBottom, passes
     * the lookup's cast.
     */
    @NonNull
    public final View dividerTop;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final LinearLayoutCompat linearLayoutB;

    @NonNull
    public final LinearLayoutCompat linearLayoutC;

    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * The three LinearLayoutCompat parameters and the two View parameters can be swapped without a
     * compile error, so argument order in bind must match the field each is meant for.
     */
    private TitleRowBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull LinearLayoutCompat linearLayoutA,
            @NonNull View dividerTop,
            @NonNull View dividerBottom,
            @NonNull LinearLayoutCompat linearLayoutB,
            @NonNull LinearLayoutCompat linearLayoutC,
            @NonNull AppCompatTextView subtitleText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.linearLayoutA = linearLayoutA;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.linearLayoutB = linearLayoutB;
        this.linearLayoutC = linearLayoutC;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static TitleRowBinding bind(@NonNull View rootView) {
        int resourceId = R.id.Q;
        // The assignment casts the found view to AppCompatTextView, so a plain TextView under
        // R.id.Q would throw ClassCastException.
        AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, resourceId);

        if (titleText != null) {
            resourceId = R.id.H1;
            LinearLayoutCompat linearLayoutA = ViewBindings.findChildViewById(rootView, resourceId);

            if (linearLayoutA != null) {
                resourceId = R.id.W1;
                View dividerTop = ViewBindings.findChildViewById(rootView, resourceId);

                if (dividerTop != null) {
                    resourceId = R.id.X1;
                    View dividerBottom = ViewBindings.findChildViewById(rootView, resourceId);

                    if (dividerBottom != null) {
                        resourceId = R.id.K3;
                        LinearLayoutCompat linearLayoutB = ViewBindings.findChildViewById(rootView, resourceId);

                        if (linearLayoutB != null) {
                            resourceId = R.id.q5;
                            LinearLayoutCompat linearLayoutC = ViewBindings.findChildViewById(rootView, resourceId);

                            if (linearLayoutC != null) {
                                resourceId = R.id.r5;
                                AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, resourceId);

                                if (subtitleText != null) {
                                    // Only runs when all seven children are found. The cast of the
                                    // root to ConstraintLayout happens here.
                                    return new TitleRowBinding(
                                            (ConstraintLayout) rootView,
                                            titleText,
                                            linearLayoutA,
                                            dividerTop,
                                            dividerBottom,
                                            linearLayoutB,
                                            linearLayoutC,
                                            subtitleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: R.id.Q, R.id.H1 and R.id.W1 resolve but R.id.X1 does not. resourceId is
        // R.id.X1, and the message ends with its resource name.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TitleRowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params until the caller adds it
        // somewhere.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static TitleRowBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Uses parent only to derive layout params; attachToRoot stays false so attaching is done
        // explicitly below.
        View view = inflater.inflate(R.layout.nid_title_row, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent must be non-null or this throws
            // NullPointerException.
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
