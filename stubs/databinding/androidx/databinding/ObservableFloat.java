/*
 * Stands in for androidx.databinding.ObservableFloat (androidx.databinding:databinding-runtime, which no registry
 * here serves): holds a float and notifies its callbacks when a different value is set.
 */
package androidx.databinding;

public class ObservableFloat extends BaseObservable {
    private float mValue;

    public ObservableFloat(float value) {
        mValue = value;
    }

    public ObservableFloat() {
    }

    public float get() {
        return mValue;
    }

    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
