/*
 * Retrieves the install referrer through InstallReferrerClient and hands it to a caller's
 * Callback. getInstallReferrer answers at once from AppStateStore when a referrer was already
 * fetched. Otherwise it opens a client connection, and InstallReferrerListener later receives the
 * setup result, stores any referrer in AppStateStore, invokes the callback and ends the
 * connection. A null result reaches the caller when the context is missing, the feature or service
 * is unavailable, or reading fails.
 */
package com.navercorp.ntracker.ntrackersdk.util

import android.content.Context
import android.os.RemoteException
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

object InstallReferrerFetcher {
    private val tag = InstallReferrerFetcher::class.java.simpleName

    private const val INSTALL_REFERRER_CLASS_NAME =
        "com.android.installreferrer.api.InstallReferrerClient"

    interface Callback {
        fun onReferrerResult(result: InstallReferrerInfo?)
    }

    /**
     * Both timestamps are the seconds values taken from the referrer details.
     */
    data class InstallReferrerInfo(
        val referrer: String,
        val clickTimeStamp: Long,
        val installTimestamp: Long
    )

    /**
     * startConnection returns before any result is known; cb is reached only later, through the
     * listener.
     */
    private fun fetchFromClient(context: Context, cb: Callback) {
        val referrerClient: InstallReferrerClient = InstallReferrerClient
            .newBuilder(context)
            .build()
        referrerClient.startConnection(InstallReferrerListener(referrerClient, cb))
    }

    fun getInstallReferrer(context: Context?, cb: Callback) {
        if (context == null) {
            cb.onReferrerResult(null)
            return
        }

        if (!AppStateStore.isInstallReferrerFetched()) {
            // Exceptions thrown while building the client or starting the connection are caught
            // below, so the caller still gets a null result.
            try {
                fetchFromClient(context, cb)
            } catch (e: Exception) {
                // Report a null result when the referrer client can't be used.
                Log.e(tag, "Install referrer fetch fail.")
                e.printStackTrace()
                cb.onReferrerResult(null)
            }
        } else {
            Logger.debugIfEnabled(tag, "install referrer already fetched")
            cb.onReferrerResult(AppStateStore.getInstallReferrer())
        }
    }

    class InstallReferrerListener(
        private val referrerClient: InstallReferrerClient,
        private val callback: Callback
    ) : InstallReferrerStateListener {
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    Logger.debugIfEnabled(tag, "InstallReferrerClient.InstallReferrerResponse.OK")
                    try {
                        // Reading the details may throw RemoteException; then nothing is stored
                        // and the callback receives null.
                        val details = referrerClient.installReferrer
                        val referrerValue = details.installReferrer
                        val clickTime = details.referrerClickTimestampSeconds
                        val installTime = details.installBeginTimestampSeconds

                        val result = InstallReferrerInfo(referrerValue, clickTime, installTime)
                        AppStateStore.setInstallReferrer(result)
                        callback.onReferrerResult(result)

                    } catch (exception: RemoteException) {
                        Logger.error(tag, "InstallReferrer. RemoteException.")
                        exception.printStackTrace()
                        callback.onReferrerResult(null)
                    }
                }
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    Logger.debugIfEnabled(tag, "InstallReferrerResponse.FEATURE_NOT_SUPPORTED")
                    // Stores a placeholder with an empty referrer and zero timestamps, while the
                    // caller itself still receives null.
                    AppStateStore.setInstallReferrer(InstallReferrerInfo("", 0L, 0L))
                    callback.onReferrerResult(null)
                }
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    Logger.debugIfEnabled(tag, "InstallReferrerResponse.SERVICE_UNAVAILABLE")
                    // Nothing is written to AppStateStore in this case.
                    callback.onReferrerResult(null)
                }
            }

            // The connection is ended after every setup result, including codes not matched above,
            // and a failure while ending it is only printed.
            try {
                referrerClient.endConnection()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        override fun onInstallReferrerServiceDisconnected() {
            Logger.debugIfEnabled(tag, "onInstallReferrerServiceDisconnected")
        }
    }
}
