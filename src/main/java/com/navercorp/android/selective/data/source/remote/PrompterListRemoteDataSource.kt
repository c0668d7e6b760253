/*
 * Loads prompters from the remote API and returns them as a Result list, reordered for display.
 */
package com.navercorp.android.selective.data.source.remote

import app.reset.ApiClients
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.data.model.prompter.PrompterResult
import com.navercorp.android.selective.data.source.PrompterDataSource

class PrompterListRemoteDataSource : PrompterDataSource {
    override suspend fun getPrompters(): Result<List<PrompterResult>> =
        suspendRunCatching {
            val response = ApiClients.prompterApi().fetchPrompters()
            // Only valid prompters; waiting ones are moved to the end.
            response.filter { it.isValid() }
                .let { items -> items.filterNot { it.isWaiting() } + items.filter { it.isWaiting() } }
        }
}
