/*
 * Decides where the add-product flow should go for the short clip currently held in the
 * repository. invoke first resolves the attachment type, writing an explicit one back into the
 * repository. It then checks whether modification is allowed. The result is a product list, an
 * invalid-add result, or the request info for the add-product screen. Adding mode is signalled by
 * a non-null addingProductList in Params.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.live.inline.ShoppingProductKey
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipInfo

class NavigateToAddProductUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {

    data class Params(
        val attachmentType: LiveProductAttachmentType? = null,
        val addingProductList: List<LiveShoppingProductResult>? = null,
    )

    sealed interface UseCaseResult {
        data class GoProductList(
            val list: List<LiveShoppingProductResult>,
        ) : UseCaseResult

        data class GoAddProduct(
            val info: AddProductFragmentRequestInfo,
        ) : UseCaseResult

        data class InValidAddProduct(
            val attachmentType: LiveProductAttachmentType,
        ) : UseCaseResult
    }

    /**
     * Existing clip products come first, then the added ones; distinct drops any entry equal to an
     * earlier one, so a product already on the clip is listed once.
     */
    private fun getCurrentProducts(addingProductList: List<LiveShoppingProductResult>, shortClipInfo: ShortClipInfo): List<LiveShoppingProductResult> {
        return (shortClipInfo.products.orEmpty() + addingProductList).distinct()
    }

    /**
     * When adding, the result is just the clip's modify check; otherwise it is true only if the
     * list for the given attachment type is empty and the check passes, so a non-empty list sends
     * the caller to GoProductList.
     */
    private fun isValidModifyProducts(
        addProduct: Boolean,
        attachmentType: LiveProductAttachmentType,
        shortClipInfo: ShortClipInfo,
    ): Boolean {
        return when {
            addProduct -> shortClipInfo.validationCheckForModify(false)
            else -> {
                val size = if (attachmentType == LiveProductAttachmentType.MAIN) {
                    shortClipInfo.getMainProductList().size
                } else {
                    shortClipInfo.getSubProductList().size
                }
                if (size <= 0) shortClipInfo.validationCheckForModify(false) else false
            }
        }
    }

    operator fun invoke(params: Params): UseCaseResult {
        val addProduct = params.addingProductList != null

        // An explicit type is written to the repository so later calls without one reuse it; a
        // null type falls back to the stored value.
        val attachmentType = params.attachmentType?.also {
            shortClipDetailRepository.attachmentType = it
        } ?: shortClipDetailRepository.attachmentType

        val shortClipInfo = shortClipDetailRepository.shortClipInfoValue
        val isValid = isValidModifyProducts(addProduct, attachmentType, shortClipInfo)

        // In adding mode this is the adding list itself, not the clip's main products.
        val mainProductList = when {
            addProduct -> params.addingProductList!!
            params.attachmentType == LiveProductAttachmentType.MAIN -> shortClipInfo.getMainProductList()
            else -> shortClipInfo.getSubProductList()
        }
        val currentProductList: List<LiveShoppingProductResult>? = if (addProduct) {
            val addingProductList = params.addingProductList!!
            getCurrentProducts(addingProductList, shortClipInfo)
        } else {
            shortClipInfo.products
        }
        return when {
            !isValid && addProduct -> {
                UseCaseResult.InValidAddProduct(attachmentType)
            }
            !isValid -> {
                UseCaseResult.GoProductList(mainProductList)
            }
            else -> {
                val currentProducts =currentProductList?.map {
                    // Each product keeps its own attachment type and only takes the resolved one
                    // when its own is null.
                    ShoppingProductKey(it.key) to (it.attachmentType ?: attachmentType)
                } ?: emptyList()

                // With 3 products in mainProductList, maxCount is 97.
                val maxCount = 100 - mainProductList.size //전체 추가 할 수 있는 물품수
                val isNineteenLimit = shortClipInfo.defaultIsNineteenLimit

                UseCaseResult.GoAddProduct(
                    AddProductFragmentRequestInfo(
                        ArrayList(currentProducts),
                        maxCount,
                        isNineteenLimit,
                        attachmentType,
                    )
                )
            }
        }
    }
}
