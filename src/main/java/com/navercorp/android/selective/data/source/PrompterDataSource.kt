/*
 * Declares where the prompter list comes from: one suspending call that returns a Result.
 */
package com.navercorp.android.selective.data.source

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.data.model.prompter.PrompterResult

interface PrompterDataSource {
    suspend fun getPrompters(): Result<List<PrompterResult>>
}
