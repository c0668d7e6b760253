/*
 * Runs one of four backup operations on the short clip detail repository, chosen by the Params
 * enum. SAVE, DELETE and RESTORE each make a single repository call and return a default result.
 * Only VALIDATE computes anything: it checks for stored backup data and for whether the current
 * clip is being modified.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository

class BackupDatabaseActionUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {
    operator fun invoke(params: Params): UseCaseResult =
        when (params) {
            Params.SAVE -> {
                shortClipDetailRepository.saveBackUpData()
                // The default result has isValid = false, so a false here does not mean the save
                // failed.
                UseCaseResult()
            }

            Params.DELETE -> {
                shortClipDetailRepository.deleteBackUpData()
                UseCaseResult()
            }

            Params.RESTORE -> {
                shortClipDetailRepository.restoreBackUpData()
                UseCaseResult()
            }

            Params.VALIDATE -> {
                // A backup is only valid when one exists and the clip is not being modified
                val backupData = shortClipDetailRepository.requestBackUpData()
                val shortClipInfo = shortClipDetailRepository.shortClipInfoValue
                UseCaseResult(isValid = backupData != null && !shortClipInfo.isModifying)
            }
        }

    enum class Params {
        SAVE,
        VALIDATE,
        DELETE,
        RESTORE,
    }

    /**
     * isValid is declared nullable, but every branch above sets a non-null value. For the three
     * action branches, false is only the default.
     */
    data class UseCaseResult(val isValid: Boolean? = false)
}
