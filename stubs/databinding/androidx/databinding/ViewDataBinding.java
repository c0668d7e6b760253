/*
 * Stands in for androidx.databinding.ViewDataBinding (androidx.databinding:databinding-runtime, which no registry
 * here serves): a ViewBinding whose pending bindings run on executePendingBindings().
 */
package androidx.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    protected abstract void executeBindings();

    public void executePendingBindings() {
        executeBindings();
    }
}
