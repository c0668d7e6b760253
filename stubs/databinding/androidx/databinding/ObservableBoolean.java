/*
 * Stands in for androidx.databinding.ObservableBoolean (androidx.databinding:databinding-runtime, which no registry
 * here serves): holds a boolean and notifies its callbacks when a different value is set.
 */
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public ObservableBoolean() {
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
