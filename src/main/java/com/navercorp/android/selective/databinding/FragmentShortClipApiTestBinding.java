/*
 * Binds the short-clip API test screen: a ConstraintLayout root and eighteen required children.
 * These are two LiveEditText fields, a FrameLayout, two image views, four container layouts and
 * nine text views. inflate creates the view tree and hands it to bind. bind finds every child by
 * id, casts it to its declared type and fails on the first one absent, so a binding object exists
 * only when all eighteen views were found.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.R;
import com.navercorp.android.selective.live.ui.live.view.LiveEditText;

public final class FragmentShortClipApiTestBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every view field is public final and assigned once in the constructor, so callers read the
     * views directly and each reference stays the same for the binding's life.
     */
    @NonNull
    public final LiveEditText etDescription;

    @NonNull
    public final LiveEditText etTitle;

    @NonNull
    public final FrameLayout fragmentLayout;

    @NonNull
    public final ImageView imageviewBack;

    @NonNull
    public final ImageView ivThumbnail;

    /**
     * Three of the four containers are ConstraintLayouts and layoutHeader is a LinearLayout. The
     * view found under each id must have that class, or bind's cast fails.
     */
    @NonNull
    public final ConstraintLayout layoutApiTestStep;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final ConstraintLayout layoutLiveInfo;

    @NonNull
    public final ConstraintLayout layoutThumbnail;

    @NonNull
    public final TextView tvApiTest1;

    @NonNull
    public final TextView tvApiTest2;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvEmptyVideo;

    @NonNull
    public final TextView tvProduct;

    @NonNull
    public final TextView tvStartApiTest;

    @NonNull
    public final TextView tvTestResult;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVideoDuration;

    /**
     * The constructor is private and reached only through bind, which has already checked every
     * argument for null. Its parameter order must match the argument order in bind's return
     * statement: many neighbouring parameters share a type, so a swap would still compile but put
     * views in the wrong fields.
     */
    private FragmentShortClipApiTestBinding(@NonNull ConstraintLayout rootView,
            @NonNull LiveEditText etDescription, @NonNull LiveEditText etTitle,
            @NonNull FrameLayout fragmentLayout, @NonNull ImageView imageviewBack,
            @NonNull ImageView ivThumbnail, @NonNull ConstraintLayout layoutApiTestStep,
            @NonNull LinearLayout layoutHeader, @NonNull ConstraintLayout layoutLiveInfo,
            @NonNull ConstraintLayout layoutThumbnail, @NonNull TextView tvApiTest1,
            @NonNull TextView tvApiTest2, @NonNull TextView tvDescription,
            @NonNull TextView tvEmptyVideo, @NonNull TextView tvProduct,
            @NonNull TextView tvStartApiTest, @NonNull TextView tvTestResult,
            @NonNull TextView tvTitle, @NonNull TextView tvVideoDuration) {
        this.rootView = rootView;
        this.etDescription = etDescription;
        this.etTitle = etTitle;
        this.fragmentLayout = fragmentLayout;
        this.imageviewBack = imageviewBack;
        this.ivThumbnail = ivThumbnail;
        this.layoutApiTestStep = layoutApiTestStep;
        this.layoutHeader = layoutHeader;
        this.layoutLiveInfo = layoutLiveInfo;
        this.layoutThumbnail = layoutThumbnail;
        this.tvApiTest1 = tvApiTest1;
        this.tvApiTest2 = tvApiTest2;
        this.tvDescription = tvDescription;
        this.tvEmptyVideo = tvEmptyVideo;
        this.tvProduct = tvProduct;
        this.tvStartApiTest = tvStartApiTest;
        this.tvTestResult = tvTestResult;
        this.tvTitle = tvTitle;
        this.tvVideoDuration = tvVideoDuration;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout root that bind was given.
        return rootView;
    }

    @NonNull
    public static FragmentShortClipApiTestBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShortClipApiTestBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached so the parent only supplies layout parameters. When attachToParent
        // is true the root is added here, and a null parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_short_clip_api_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A failure in bind surfaces from inflate too, after the view tree has been created and,
        // when attaching, already added to the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentShortClipApiTestBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so breaking out of the labeled block leaves id
        // naming the view that was not found.
        missingId: {
            // Lookups run in id-name order from et_description to tv_video_duration and stop at
            // the first miss. If tv_product and tv_title were both absent, the message would name
            // tv_product, because it is checked first.
            id = R.id.et_description;
            // A view that has the id but is of another class throws ClassCastException at this
            // cast instead of the missing-view error. The LiveEditText lookups need that class or
            // a subclass.
            LiveEditText etDescription = (LiveEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (etDescription == null) {
                break missingId;
            }

            id = R.id.et_title;
            LiveEditText etTitle = (LiveEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (etTitle == null) {
                break missingId;
            }

            id = R.id.fragment_layout;
            // The lookup searches under rootView, so the view must sit inside this layout's tree.
            FrameLayout fragmentLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (fragmentLayout == null) {
                break missingId;
            }

            id = R.id.imageview_back;
            ImageView imageviewBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageviewBack == null) {
                break missingId;
            }

            id = R.id.iv_thumbnail;
            ImageView ivThumbnail = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
                break missingId;
            }

            id = R.id.layout_api_test_step;
            // This ConstraintLayout lookup and the LinearLayout lookup for layout_header are the
            // two container types that differ; swapping them in the layout would fail at one of
            // the casts.
            ConstraintLayout layoutApiTestStep = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutApiTestStep == null) {
                break missingId;
            }

            id = R.id.layout_header;
            LinearLayout layoutHeader = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.layout_live_info;
            ConstraintLayout layoutLiveInfo = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutLiveInfo == null) {
                break missingId;
            }

            id = R.id.layout_thumbnail;
            ConstraintLayout layoutThumbnail = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutThumbnail == null) {
                break missingId;
            }

            // tv_api_test_1 and tv_api_test_2 are separate required ids, and each must be present
            // on its own.
            id = R.id.tv_api_test_1;
            TextView tvApiTest1 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvApiTest1 == null) {
                break missingId;
            }

            id = R.id.tv_api_test_2;
            TextView tvApiTest2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvApiTest2 == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView tvDescription = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tv_empty_video;
            TextView tvEmptyVideo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyVideo == null) {
                break missingId;
            }

            id = R.id.tv_product;
            TextView tvProduct = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvProduct == null) {
                break missingId;
            }

            id = R.id.tv_start_api_test;
            TextView tvStartApiTest = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvStartApiTest == null) {
                break missingId;
            }

            id = R.id.tv_test_result;
            TextView tvTestResult = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvTestResult == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_video_duration;
            TextView tvVideoDuration = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvVideoDuration == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all eighteen views are found. A root
            // of another type throws ClassCastException here even when every child exists.
            return new FragmentShortClipApiTestBinding((ConstraintLayout) rootView, etDescription, etTitle,
                    fragmentLayout, imageviewBack, ivThumbnail, layoutApiTestStep, layoutHeader, layoutLiveInfo,
                    layoutThumbnail, tvApiTest1, tvApiTest2, tvDescription, tvEmptyVideo, tvProduct, tvStartApiTest,
                    tvTestResult, tvTitle, tvVideoDuration);
        }
        // The message ends with the full resource name of the id left from the failed step, such
        // as one ending in id/tv_title if only that view was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
