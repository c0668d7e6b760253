/*
 * Builds ShortClipDetailViewModel for ViewModelProvider, wiring every use case to one
 * ShortClipDetailRepository made from the factory's remote data source and IO dispatcher. The
 * companion keeps one process-wide factory, created lazily under a lock, so callers get it through
 * getInstance instead of constructing it.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import com.navercorp.android.selective.live.data.source.remote.ShortClipRemoteDataSource
import com.navercorp.android.selective.live.domain.shortclip.BackupDatabaseActionUseCase
import com.navercorp.android.selective.live.domain.shortclip.GetAttachmentTypeUseCase
import com.navercorp.android.selective.live.domain.shortclip.InitShortClipInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.NavigateToAddProductUseCase
import com.navercorp.android.selective.live.domain.shortclip.ObserveShortClipInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.RequestNotificationAvailableUseCase
import com.navercorp.android.selective.live.domain.shortclip.SaveShortClipInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.SyncRepresentProductImageUseCase
import com.navercorp.android.selective.live.domain.shortclip.UpdateMetaInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.ValidatePreviewAccessUseCase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class ShortClipViewModelFactory(
    private val ioDispatcher: CoroutineDispatcher,
    private val shortClipRemoteDataSource: ShortClipRemoteDataSource,
    private val isApiTestMode: Boolean = false,
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: the result is always a ShortClipDetailViewModel cast to T, so
     * callers must request only that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new repository is made on each create call and shared by all ten use cases of that one
        // ViewModel.
        val shortClipDetailRepository =
            ShortClipDetailRepository(shortClipRemoteDataSource, ioDispatcher)

        @Suppress("UNCHECKED_CAST")
        return ShortClipDetailViewModel(
            isApiTestMode = isApiTestMode,
            observeShortClipInfoUseCase = ObserveShortClipInfoUseCase(
                shortClipDetailRepository
            ),
            initShortClipInfoUseCase = InitShortClipInfoUseCase(shortClipDetailRepository),
            updateMetaInfoUseCase = UpdateMetaInfoUseCase(shortClipDetailRepository),
            navigateToAddProductUseCase = NavigateToAddProductUseCase(shortClipDetailRepository),
            getAttachmentTypeUseCase = GetAttachmentTypeUseCase(shortClipDetailRepository),
            validatePreviewAccessUseCase = ValidatePreviewAccessUseCase(shortClipDetailRepository),
            saveShortClipInfoUseCase = SaveShortClipInfoUseCase(shortClipDetailRepository),
            backupDatabaseActionUseCase = BackupDatabaseActionUseCase(shortClipDetailRepository),
            syncRepresentProductImageUseCase = SyncRepresentProductImageUseCase(
                shortClipDetailRepository
            ),
            requestNotificationAvailableUseCase = RequestNotificationAvailableUseCase(
                shortClipDetailRepository
            )
        ) as T
    }

    companion object {
        @Volatile
        private var INSTANCE: ShortClipViewModelFactory? = null

        private fun createFactory(isApiTestMode: Boolean): ShortClipViewModelFactory {
            return ShortClipViewModelFactory(
                ioDispatcher = Dispatchers.IO,
                shortClipRemoteDataSource = ShortClipRemoteDataSource(),
                isApiTestMode = isApiTestMode,
            )
        }

        /**
         * Double-checked locking: the second null check inside the lock stops two threads from
         * both creating a factory. isApiTestMode only counts on the first call, and later calls
         * return the existing instance whatever flag they pass. For example, getInstance(true)
         * after getInstance() still yields a factory with isApiTestMode false.
         */
        fun getInstance(isApiTestMode: Boolean = false): ShortClipViewModelFactory {
            return INSTANCE ?: synchronized(ShortClipViewModelFactory::class.java) {
                INSTANCE ?: createFactory(isApiTestMode).also { INSTANCE = it }
            }
        }
    }
}
