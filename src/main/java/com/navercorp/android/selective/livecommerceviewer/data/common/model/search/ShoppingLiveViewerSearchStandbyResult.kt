/*
 * Holds the data for the search standby screen, which is the recent keywords and a keyword
 * ranking, and turns it into list items for rendering. Each converter walks its source list once
 * in order and attaches the click callbacks passed in. Each converter yields an empty list when
 * its source is null. The updated-at text and the emptiness check read these same two fields.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchRecentKeywordItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchStandbyKeywordRankingItem

data class ShoppingLiveViewerSearchStandbyResult(
    /**
     * 최근 검색어 목록
     */
    val recentKeywords: List<String>?,

    /**
     * 검색 키워드 순위 리스트
     */
    val keywordRanking: ShoppingLiveViewerKeywordRankingListResult?,
) {
    fun convertToShoppingLiveViewerSearchStandbyKeywordRankingItem(
        onClick: (ShoppingLiveViewerItem<*>) -> Unit
    ): List<ShoppingLiveViewerSearchStandbyKeywordRankingItem> =
        buildList {
            // The rank number comes from the position in the source list, not the output list. If
            // the second entry is skipped, the third still gets no = 3, so the shown numbers can
            // have gaps.
            keywordRanking?.keywordRankings?.forEachIndexed { index, keywordRanking ->
                val rankingPosition = index + 1
                val keyword = keywordRanking.keyword
                val variation = keywordRanking.variation

                // 검색어가 없으면 렌더링 하지 않는다.
                if (
                    keyword.isNullOrBlank() ||
                    variation == null
                ) {
                    // This skips only the current entry, and the loop goes on with the next index.
                    return@forEachIndexed
                }

                add(
                    ShoppingLiveViewerSearchStandbyKeywordRankingItem(
                        no = rankingPosition,
                        keyword = keyword,
                        variation = variation,
                        onClickKeyword = onClick
                    )
                )
            }
        }

    fun convertToShoppingLiveViewerSearchStandbyRecentKeywordItem(
        onClickDelete: (String) -> Unit,
        onClickKeyword: (String) -> Unit
    ): List<ShoppingLiveViewerSearchRecentKeywordItem> =
        buildList {
            // Keywords are kept exactly as given and in source order, including duplicates and
            // blank strings.
            recentKeywords?.forEach { recentKeyword ->
                add(
                    ShoppingLiveViewerSearchRecentKeywordItem(
                        recentKeyword = recentKeyword,
                        onClickDelete = onClickDelete,
                        onClickKeyword = onClickKeyword
                    )
                )
            }
        }

    /**
     * A null updatedAt is passed on as an empty string, so its output depends on formatUpdatedAt.
     * The suffix is always appended.
     */
    fun getFormattedKeywordRankingUpdatedAt() =
        "${ShoppingLiveViewerDateUtil.formatUpdatedAt(keywordRanking?.updatedAt.orEmpty())} 기준"

    /**
     * This is true only when both lists are null or empty. A ranking whose entries are all dropped
     * by the converter still counts as non-empty here.
     */
    fun isResultEmpty(): Boolean =
        recentKeywords.isNullOrEmpty() && keywordRanking?.keywordRankings.isNullOrEmpty()
}
