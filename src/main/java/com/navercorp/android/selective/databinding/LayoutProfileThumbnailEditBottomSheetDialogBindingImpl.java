/*
 * Implements the profile-thumbnail bottom-sheet binding, which makes three TextViews clickable.
 * The constructor maps the layout's four views, clears their tags, creates three click listeners
 * and marks the binding dirty with 0x2. The first executeBindings after that sees 0x2 and attaches
 * the listeners. Later view-model changes set only 0x1, which leaves the listeners in place,
 * because each click reads mViewModel at the moment it happens. onCallbackClick routes a click by
 * its number to showCamera, showGallery or deleteProfile, and does nothing while no view model is
 * set.
 */
package com.navercorp.android.selective.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutProfileThumbnailEditBottomSheetDialogBindingImpl extends LayoutProfileThumbnailEditBottomSheetDialogBinding implements com.navercorp.android.selective.generated.callback.ViewClickListener.OnClickCallback {

    /**
     * Both are null, so mapBindings has no included layouts and no id-only views to place in the
     * array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public LayoutProfileThumbnailEditBottomSheetDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for an array of four views, which matches the indexes 0 to 3 that the
        // private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutProfileThumbnailEditBottomSheetDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero, which matches onFieldChange observing nothing.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared once the views sit in the array. setRootTag then stores this binding on
        // the root so the binding can be found from that view later.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.deleteProfileText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.navercorp.android.selective.generated.callback.ViewClickListener(this, 3);
        mCallback6 = new com.navercorp.android.selective.generated.callback.ViewClickListener(this, 1);
        mCallback7 = new com.navercorp.android.selective.generated.callback.ViewClickListener(this, 2);
        // Sets the flags to 0x2 so that the first executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flag instead of ORing it in. 0x2 is the only flag that leads to work
                // in executeBindings, so dropping a pending 0x1 loses nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the view model, the same id that setViewModel passes to
        // notifyPropertyChanged. Any other id returns false, telling the caller that nothing was
        // applied.
        if (1 == variableId) {
            setViewModel((com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel ViewModel) {
        // Storing the field is what clicks depend on, since onCallbackClick reads mViewModel on
        // every click. notifyPropertyChanged(1) informs observers of the @Bindable property.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, so a flag set while the bindings
            // below run is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the 0x2 flag leads to work. For example, after setViewModel alone the flags are
        // 0x1, 0x1 & 0x2 is 0, and nothing is rebound.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback6);
            this.mboundView2.setOnClickListener(mCallback7);
            this.deleteProfileText.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    @Override
    public final void onCallbackClick(int sourceId , android.view.View callbackArg_0) {
        // A sourceId outside 1 to 3 matches no case and is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A click that comes before setViewModel, or after the view model was set to null,
                // does nothing.
                if (viewModelJavaLangObjectNull) {

                    viewModel.showCamera();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.showGallery();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.deleteProfile();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
