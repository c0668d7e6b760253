/*
 * Composite view model that holds an ordered list of child view models and passes key dispatch,
 * orientation, clearing and tree printing down to them. Adding a child sets its parent link and
 * aligns its orientation with the group's, and removing a child clears that link. Children see key
 * events first, in insertion order, and the group's own handlers run only when no child consumes
 * the event.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.viewmodel;

import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseViewModelGroup extends BaseViewModel {
    private static final String TAG = "BaseViewModelGroup";
    private List<BaseViewModel> childList = new ArrayList<>();

    public BaseViewModelGroup(boolean isEnabled) {
        super(isEnabled);
    }

    public void addViewModel(BaseViewModel viewModel) {
        this.childList.add(viewModel);
        viewModel.parent = this;
        // A child whose orientation is still unset simply stores the group's value without calling
        // onOrientationChanged.
        viewModel.setCurrentOrientation(getCurOrientation().get());
    }

    @Override
    public final boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (this.childList.size() > 0) {
            for (BaseViewModel item : this.childList) {
                if (item.isEnabled().get() && item.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public int getChildCount() {
        return this.childList.size();
    }

    public List<BaseViewModel> getChildrenList() {
        // Returns the live list, so editing it directly bypasses the parent bookkeeping done by
        // the add and remove methods.
        return this.childList;
    }

    @Override
    public String getStringForViewModelTree(int depth) {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getStringForViewModelTree(depth));
        // Children are printed one indentation level deeper than the group.
        int n = depth + 1;

        if (this.childList.size() > 0) {

            for (BaseViewModel item : this.childList) {
                sb.append(item.getStringForViewModelTree(n));
            }
        }

        return sb.toString();
    }

    @Override
    @CallSuper
    protected void onCleared() {
        // Each child is cleared first, which also detaches it from the MessageBus, and then the
        // group itself. The children stay in the list afterwards.
        if (this.childList.size() > 0) {
            for (BaseViewModel item :
                    this.childList) {
                item.onCleared();
            }
        }

        super.onCleared();
    }

    public void removeAllViewModel() {
        // Removing through the iterator avoids a ConcurrentModificationException while each
        // child's parent link is cleared.
        for (Iterator<BaseViewModel> iter = getChildrenList().iterator(); iter.hasNext(); ) {
            BaseViewModel item = iter.next();
            iter.remove();
            item.parent = null;
        }
    }


    public void removeViewModel(BaseViewModel viewModel) {
        this.childList.remove(viewModel);
        // The parent link is nulled even if the model was not in this list.
        viewModel.parent = null;
    }

    @Override
    public void setCurrentOrientation(int curOrientation) {
        // Children are updated before the group, so their onOrientationChanged hooks run before
        // the group's own hook.
        if (this.childList.size() > 0) {
            for (BaseViewModel item : this.childList) {
                item.setCurrentOrientation(curOrientation);
            }
        }

        super.setCurrentOrientation(curOrientation);
    }
}
