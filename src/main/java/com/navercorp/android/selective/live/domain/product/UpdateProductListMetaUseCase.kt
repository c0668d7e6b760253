/*
 * Turns one requested change to the live shopping product list into a call on the product list
 * repository. Callers build a Params subtype and pass it to invoke, which routes it to the
 * matching repository method with the subtype's fields as arguments. The use case keeps no list
 * state of its own, so any needed order of calls is left to the caller and the repository. Only a
 * failed representative update reports Error; every other operation reports Success.
 */
package com.navercorp.android.selective.live.domain.product

import com.navercorp.android.selective.live.data.source.LiveProductListRepository
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

class UpdateProductListMetaUseCase(
    private val repository: LiveProductListRepository,
) {
    /**
     * Each subtype stands for one repository operation and carries its arguments; because the
     * interface is sealed, the when in invoke covers every case with no else branch.
     */
    sealed interface Params {
        data class UpdateFullList(
            val products: ArrayList<LiveShoppingProductResult>,
        ) : Params

        data class UpdateRepresent(
            val product: LiveShoppingProductResult,
            val isSelected: Boolean,
        ) : Params

        data class UpdateAttachmentType(
            val products: ArrayList<LiveShoppingProductResult>,
        ) : Params

        data class UpdateExtras(
            val result: ArrayList<LiveShoppingProductResult>,
            val shoppingProductExtrasResult: Map<String, LiveShoppingProductResult>? = null,
        ) : Params

        data class DeleteItem(
            val product: LiveShoppingProductResult,
        ) : Params

        data class SaveOrder(
            val newProducts: List<LiveShoppingProductResult>,
        ) : Params

        data class SetAttachmentType(
            val type: LiveProductAttachmentType,
        ) : Params

        object Sort : Params

        object InitHistory : Params

        object Clear : Params
    }

    sealed interface UseCaseResult {
        object Success : UseCaseResult

        object Error : UseCaseResult
    }

    operator fun invoke(params: Params): UseCaseResult {
        // The when is a statement, so the repository's return values are ignored in every branch
        // except UpdateRepresent.
        when (params) {
            is Params.InitHistory -> {
                repository.initHistory()
            }

            is Params.Clear -> {
                repository.clearProductList()
            }

            is Params.Sort -> {
                repository.sortProductList()
            }

            is Params.SetAttachmentType -> {
                repository.setAttachmentType(params.type)
            }

            is Params.SaveOrder -> {
                repository.saveOrder(params.newProducts)
            }

            is Params.DeleteItem -> {
                repository.deleteProduct(params.product)
            }

            is Params.UpdateFullList -> {
                repository.updateProductList(params.products)
            }

            is Params.UpdateAttachmentType -> {
                repository.updateAttachmentType(params.products)
            }

            is Params.UpdateExtras -> {
                repository.updateExtrasValues(params.result, params.shoppingProductExtrasResult)
            }

            is Params.UpdateRepresent -> {
                // This is the only path to Error: if updateRepresentValues returns false for
                // UpdateRepresent(product, true), invoke returns Error at once and skips the final
                // Success.
                if (!repository.updateRepresentValues(params.product, params.isSelected)) {
                    return UseCaseResult.Error
                }
            }
        }

        return UseCaseResult.Success
    }
}
