/*
 * Stands in for androidx.databinding.ObservableField (androidx.databinding:databinding-runtime, which no registry
 * here serves): holds a value and notifies its callbacks when a different value is set.
 */
package androidx.databinding;

public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public ObservableField() {
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
