/*
 * A LiveData2 holding a data-binding observable object that re-notifies its observers whenever any
 * property of that object changes. setValue moves the single property callback from the previous
 * object to the new one.
 */
package com.navercorp.android.selective.common.tools.kotlin

import androidx.databinding.Observable
import androidx.databinding.BaseObservable

/**
 * DO NOT USE
 *
 * ObservaebleField 가 변하는 것을 관찰하기 위한 LiveData 이다.
 */
class ObservableLiveData<T : BaseObservable>(initValue: T) : LiveData2<T>() {
    /**
     * Assigning value to itself goes through the overridden setValue, which dispatches to
     * observers again. This field is declared above init, so it is already set when init calls
     * setValue.
     */
    val callback: Observable.OnPropertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            value = value
        }
    }

    init {
        value = initValue
    }

    public override fun postValue(value: T) {
        super.postValue(value)
    }

    public override fun setValue(value: T) {
        // isInitialized is false on the first call from init, when there is no previous value to
        // read. The callback is removed only when the previous object is a different instance.
        if (isInitialized) this.value.takeIf { it !== value }?.removeOnPropertyChangedCallback(callback)
        super.setValue(value)
        value.addOnPropertyChangedCallback(callback)
    }
}
