/*
 * Binds the profile-thumbnail crop screen's layout to a CropCallback. mapBindings collects the
 * screen's views into numbered slots; this class keeps the root and the close and confirm image
 * views, and hands the other eight to the parent binding. Each button gets a listener that reports
 * back here with source id 1 or 2, and onCallbackClick turns that into onClickClose or onConfirm
 * on whatever viewModel is set at that moment. A dirty-flag word, guarded by synchronizing on
 * this, records pending work: setters and invalidateAll mark bits and request a rebind, and
 * executeBindings later consumes them.
 */
package com.navercorp.android.selective.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.R;
import com.navercorp.android.selective.generated.callback.ViewClickListener;
import com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit.CircleCropPreviewLayout;
import com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit.CropCallback;

public class FragmentProfileThumbEditBindingImpl extends FragmentProfileThumbnailEditBinding implements ViewClickListener.OnClickCallback {

    /**
     * The layout includes no other layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Gives each view that has no binding expression of its own a fixed slot from 3 to 10 in
        // the array that mapBindings fills. Slots 0 to 2 are the root and the two buttons, which
        // the constructor reads directly.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frameLayout_titleimage_parent, 3);
        sViewsWithIds.put(R.id.imageView_title, 4);
        sViewsWithIds.put(R.id.imageView_title_top_shadow, 5);
        sViewsWithIds.put(R.id.imageView_title_bottom_shadow, 6);
        sViewsWithIds.put(R.id.frameLayout_title_crop_area, 7);
        sViewsWithIds.put(R.id.profile_image_preview, 8);
        sViewsWithIds.put(R.id.progress_view, 9);
        sViewsWithIds.put(R.id.view_loading, 10);
    }
    /**
     * Bit 0x2 means the click listeners must be attached and bit 0x1 means the view model changed.
     * The word starts at -1, with all bits set, until the constructor's invalidateAll replaces it
     * with 0x2.
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout frameLayoutRoot;
    @NonNull
    private final ImageView imageViewClose;
    @NonNull
    private final ImageView imageViewConfirm;
    // listeners
    @Nullable
    private final View.OnClickListener closeClickListener;
    /**
     * Both listeners are created once in the constructor and reused on every rebind.
     */
    @Nullable
    private final View.OnClickListener confirmClickListener;

    public FragmentProfileThumbEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 11 must cover the highest index read from the array, which is 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentProfileThumbEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which matches onFieldChange always
        // returning false. The eight views come from slots 3 to 10, in the parameter order the
        // parent constructor takes.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[7]
            , (FrameLayout) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[6]
            , (ImageView) bindings[5]
            , (CircleCropPreviewLayout) bindings[8]
            , (FrameLayout) bindings[9]
            , (LottieAnimationView) bindings[10]
            );
        this.frameLayoutRoot = (FrameLayout) bindings[0];
        this.frameLayoutRoot.setTag(null);
        this.imageViewClose = (ImageView) bindings[1];
        this.imageViewClose.setTag(null);
        this.imageViewConfirm = (ImageView) bindings[2];
        this.imageViewConfirm.setTag(null);
        // setRootTag ties the root view to this binding so the binding can be found again from the
        // root.
        setRootTag(root);
        // listeners
        closeClickListener = new ViewClickListener(this, 1);
        confirmClickListener = new ViewClickListener(this, 2);
        // Sets dirtyFlags to 0x2 and requests a rebind, so the first executeBindings attaches both
        // listeners even if no view model is ever set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction or any setter until executeBindings has cleared every bit.
        synchronized(this) {
                return dirtyFlags != 0;
            }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts. A non-null value that is not a
        // CropCallback throws ClassCastException, and any other id returns false with nothing
        // changed.
        if (1 == variableId) {
            setViewModel((CropCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable CropCallback ViewActions) {
        this.viewModel = ViewActions;
        synchronized(this) {
            // Only marks 0x1. executeBindings acts on 0x2 alone, because the click handlers read
            // viewModel when clicked.
            dirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags under the same lock means a setter that runs meanwhile
        // sets its bit on the cleared word, and the next pass handles it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: after construction and one setViewModel the word is 0x2 | 0x1 = 0x3, and 0x3 &
        // 0x2 is nonzero, so the listeners are set. A later setViewModel alone leaves 0x1, and 0x1
        // & 0x2 is 0, so nothing is redone.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imageViewClose.setOnClickListener(closeClickListener);
            this.imageViewConfirm.setOnClickListener(confirmClickListener);
        }
    }
    // callback impls
    @Override
    public final void onCallbackClick(int sourceId , View callbackArg_0) {
        // Case 1 is the close button's listener and case 2 the confirm button's; any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                CropCallback viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // If no view model is set, the close click is dropped silently.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickClose();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                CropCallback viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // As in case 1, a null view model drops the confirm click.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onConfirm();
                }
                break;
            }
        }
    }
}
