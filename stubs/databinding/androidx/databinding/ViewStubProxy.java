/*
 * Stands in for androidx.databinding.ViewStubProxy (androidx.databinding:databinding-runtime, which no registry
 * here serves): wraps a ViewStub and keeps the view it inflates into.
 */
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

/**
 * Records what its ViewStub inflates, then drops the stub and passes the event on once to the
 * caller's listener.
 */
public class ViewStubProxy {
    private ViewStub mViewStub;
    private View mRoot;
    private ViewStub.OnInflateListener mOnInflateListener;

    private final ViewStub.OnInflateListener mProxyListener = new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            // Unlike the library, no binding is made for the inflated view.
            mRoot = inflated;
            mViewStub = null;
            if (mOnInflateListener != null) {
                mOnInflateListener.onInflate(stub, inflated);
                mOnInflateListener = null;
            }
        }
    };

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        mViewStub.setOnInflateListener(mProxyListener);
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    public View getRoot() {
        return mRoot;
    }

    public ViewStub getViewStub() {
        return mViewStub;
    }

    public void setOnInflateListener(ViewStub.OnInflateListener listener) {
        if (mViewStub != null) {
            mOnInflateListener = listener;
        }
    }
}
