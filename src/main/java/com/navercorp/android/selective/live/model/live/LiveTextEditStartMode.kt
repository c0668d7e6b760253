/*
 * Marks whether text editing begins by creating or by updating.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveTextEditStartMode {
    CREATE, UPDATE;

    fun isCreate() = this == CREATE
    fun isUpdate() = this == UPDATE
}
