/*
 * Inflates or wraps the dialog layout and holds its ten child views in final fields, so callers
 * look each one up only once. Both inflate overloads end in bind. bind is the only caller of the
 * private constructor, so every instance has all fields set to non-null views. bind resolves the
 * children one at a time, stops at the first absent one, and throws with that view's resource
 * name. The root must be a ConstraintLayout, because bind casts it without a check.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutSelfReviewMedicalProductDialogBinding implements ViewBinding {
    /**
     * Private and handed out only through getRoot, which returns it typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Unlike the root alias in the other header bindings, both containers here are child views
     * found by id.
     */
    @NonNull
    public final ConstraintLayout layoutAgree;

    @NonNull
    public final ConstraintLayout layoutDisagree;

    @NonNull
    public final TextView tvAgreeMessage;

    @NonNull
    public final TextView tvAgreeTitle;

    @NonNull
    public final TextView tvDisagreeMessage;

    @NonNull
    public final TextView tvDisagreeTitle;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewBtnDivider;

    @NonNull
    public final View viewDivider;

    /**
     * Private so that instances come only from bind, after each argument has passed its null
     * check; it stores references and does nothing else.
     */
    private LayoutSelfReviewMedicalProductDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layoutAgree, @NonNull ConstraintLayout layoutDisagree,
            @NonNull TextView tvAgreeMessage, @NonNull TextView tvAgreeTitle,
            @NonNull TextView tvDisagreeMessage, @NonNull TextView tvDisagreeTitle,
            @NonNull TextView tvMessage, @NonNull TextView tvTitle, @NonNull View viewBtnDivider,
            @NonNull View viewDivider) {
        this.rootView = rootView;
        this.layoutAgree = layoutAgree;
        this.layoutDisagree = layoutDisagree;
        this.tvAgreeMessage = tvAgreeMessage;
        this.tvAgreeTitle = tvAgreeTitle;
        this.tvDisagreeMessage = tvDisagreeMessage;
        this.tvDisagreeTitle = tvDisagreeTitle;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
        this.viewBtnDivider = viewBtnDivider;
        this.viewDivider = viewDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, so the caller must place getRoot() itself.
     */
    @NonNull
    public static LayoutSelfReviewMedicalProductDialogBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSelfReviewMedicalProductDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so the returned view is always the layout's own root;
        // a non-null parent still supplies layout params for it.
        View root = inflater.inflate(R.layout.layout_self_review_medical_product_dialog, parent, false);
        // When attachToParent is true the parent must be non-null, otherwise the addView call on
        // null throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSelfReviewMedicalProductDialogBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so after a failed lookup it names exactly the missing
        // view for the exception below.
        int id;
        // Lookups run in a fixed order, and each nested check runs only if the previous view was
        // found. For example, with layout_agree present but layout_disagree absent, id stays at
        // R.id.layout_disagree and that name is reported.
        id = R.id.layout_agree;
        // The result type is inferred from this assignment, so a view with this id that is not a
        // ConstraintLayout fails with ClassCastException rather than a null.
        ConstraintLayout layoutAgree = ViewBindings.findChildViewById(rootView, id);
        if (layoutAgree != null) {
            id = R.id.layout_disagree;
            ConstraintLayout layoutDisagree = ViewBindings.findChildViewById(rootView, id);
            if (layoutDisagree != null) {
                id = R.id.tv_agree_message;
                TextView tvAgreeMessage = ViewBindings.findChildViewById(rootView, id);
                if (tvAgreeMessage != null) {
                    id = R.id.tv_agree_title;
                    TextView tvAgreeTitle = ViewBindings.findChildViewById(rootView, id);
                    if (tvAgreeTitle != null) {
                        id = R.id.tv_disagree_message;
                        TextView tvDisagreeMessage = ViewBindings.findChildViewById(rootView, id);
                        if (tvDisagreeMessage != null) {
                            id = R.id.tv_disagree_title;
                            TextView tvDisagreeTitle = ViewBindings.findChildViewById(rootView, id);
                            if (tvDisagreeTitle != null) {
                                id = R.id.tv_message;
                                TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
                                if (tvMessage != null) {
                                    id = R.id.tv_title;
                                    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (tvTitle != null) {
                                        id = R.id.view_btn_divider;
                                        View viewBtnDivider = ViewBindings.findChildViewById(rootView, id);
                                        if (viewBtnDivider != null) {
                                            id = R.id.view_divider;
                                            View viewDivider = ViewBindings.findChildViewById(rootView, id);
                                            if (viewDivider != null) {
                                                // The unchecked cast throws ClassCastException if
                                                // the root is not a ConstraintLayout, even when all
                                                // ten children were found.
                                                return new LayoutSelfReviewMedicalProductDialogBinding((ConstraintLayout) rootView,
                                                        layoutAgree, layoutDisagree, tvAgreeMessage, tvAgreeTitle,
                                                        tvDisagreeMessage, tvDisagreeTitle, tvMessage, tvTitle,
                                                        viewBtnDivider, viewDivider);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the int id into its full
        // resource name so the message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
