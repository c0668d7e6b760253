/*
 * A LiveData2 that receives its first value at construction and exposes setValue and postValue
 * publicly. Because the open initValue is called from init, an override runs before the subclass's
 * own fields are initialized.
 */
package com.navercorp.android.selective.common.tools.kotlin

open class MutableLiveData2<T : Any>(
    initValue: T
) : LiveData2<T>() {
    init {
        initValue(initValue)
    }

    open fun initValue(initValue: T) {
        value = initValue
    }

    /**
     * Dispatches the current value to observers again and returns it.
     */
    fun notify(): T {
        this.value = value
        return value
    }

    public override fun postValue(value: T) {
        super.postValue(value)
    }

    public override fun setValue(value: T) {
        super.setValue(value)
    }
}
