package com.navercorp.android.selective.live.effectfilemanager

/**
 * Default errorCode -1 means no code was given; the named codes start at 100.
 */
class EffectFileManagerException(
    /** Error code, such as [FILE_NOT_FOUND] */
    val errorCode: Int = -1,
    /** Message of cause of exception */
    errorMessage: String? = null,
) : Exception(errorMessage) {

    companion object {
        /** Error value when file not found exception called */
        const val FILE_NOT_FOUND = 100
        /** error value when a Database Exception called */
        const val DATABASE_EXCEPTION = 101

        const val DISPOSED = 102
    }
}
