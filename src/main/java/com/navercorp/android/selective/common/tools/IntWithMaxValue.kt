/*
 * Counter that cycles through 0 until max and wraps both ways: with max 3, increase from 2 gives 0
 * and decrease from 0 gives 2.
 */
package com.navercorp.android.selective.common.tools

class IntWithMaxValue(private val max:Int,defaultValue:Int = 0) {
    var value = defaultValue
        private set

    fun decrease() : Int{
        value--
        if(value < 0){
            value = max - 1
            return value
        }
        return value
    }

    fun increase() : Int{
        value++
        if(value >= max){
            value = 0
            return value
        }
        return value
    }
}
