/*
 * Builds PrompterListViewModel with its two use cases wired to one repository over the remote data
 * source and an IO dispatcher. The companion keeps a single lazily created factory for the
 * process, guarded by double-checked locking.
 */
package com.navercorp.android.selective.ui.prompterlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.data.source.PrompterListRepository
import com.navercorp.android.selective.data.source.remote.PrompterListRemoteDataSource
import com.navercorp.android.selective.domain.prompterlist.ObservePromptersUseCase
import com.navercorp.android.selective.domain.prompterlist.RefreshPrompterUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class ViewModelFactory(
    private val ioDispatcher: CoroutineDispatcher,
    private val dataSource: PrompterListRemoteDataSource
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns a PrompterListViewModel, so the unchecked cast only
     * holds when that class is requested. Each call builds a new repository.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Both use cases share one repository
        val repository =
            PrompterListRepository(
                ioDispatcher = ioDispatcher,
                dataSource = dataSource
            )
        return PrompterListViewModel(
            observePromptersUseCase =
                ObservePromptersUseCase(
                    repository = repository
                ),
            refreshPrompterUseCase =
                RefreshPrompterUseCase(
                    repository = repository
                )
        ) as T
    }

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked first read in
         * getInstance.
         */
        @Volatile private var instance: ViewModelFactory? = null

        private fun createInstance(): ViewModelFactory {
            return ViewModelFactory(
                ioDispatcher = Dispatchers.IO,
                dataSource = PrompterListRemoteDataSource()
            )
        }

        fun getInstance(): ViewModelFactory {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a factory.
            return instance ?: synchronized(ViewModelFactory::class.java) {
                instance ?: createInstance().also { instance = it }
            }
        }
    }
}
