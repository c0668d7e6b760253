/*
 * Stands in for androidx.databinding.ObservableInt (androidx.databinding:databinding-runtime, which no registry
 * here serves): holds an int and notifies its callbacks when a different value is set.
 */
package androidx.databinding;

public class ObservableInt extends BaseObservable {
    private int mValue;

    public ObservableInt(int value) {
        mValue = value;
    }

    public ObservableInt() {
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
