/*
 * Runs the view model's backup database use case with VALIDATE params and returns its result
 * unchanged.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.domain.shortclip.BackupDatabaseActionUseCase

import kotlinx.coroutines.CoroutineScope

internal class ValidateBackUpData(
    private val viewModel: ShortClipDetailViewModel
) {
    /**
     * This is a suspend operator, so it must be called from a coroutine or another suspend
     * function.
     */
    suspend operator fun invoke(scope: CoroutineScope): BackupDatabaseActionUseCase.UseCaseResult {
        return viewModel.backupDatabaseActionUseCase.invoke(BackupDatabaseActionUseCase.Params.VALIDATE)
    }
}
