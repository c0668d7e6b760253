package listener

/**
 * Told when a request starts and when it failed.
 */
interface ResultListener {
    fun onStart()

    fun onError(error: Throwable)
}
