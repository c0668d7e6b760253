/*
 * A MediatorLiveData of nullable T that the nonNull extension uses as its result, feeding it only
 * non-null values.
 */
package com.navercorp.android.selective.common.tools.kotlin

import androidx.lifecycle.MediatorLiveData

class NonNullMediatorLiveData<T> : MediatorLiveData<T?>()
