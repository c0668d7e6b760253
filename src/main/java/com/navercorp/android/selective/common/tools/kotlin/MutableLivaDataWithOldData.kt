/*
 * A MutableLiveData that copies the value it is about to replace into a separate oldData LiveData.
 */
package com.navercorp.android.selective.common.tools.kotlin

import androidx.lifecycle.MutableLiveData

/**
 * setValue()를 할때 이전 값 oldData 를 저장한다.
 */
class MutableLivaDataWithOldData<T : Any> : MutableLiveData<T?>() {
    val oldData: MutableLiveData<T?> =
        MutableLiveData()

    override fun setValue(value: T?) {
        // oldData is written before the new value is published, so observers of the new value can
        // already read the previous one.
        oldData.value = this.value
        super.setValue(value)
    }
}
