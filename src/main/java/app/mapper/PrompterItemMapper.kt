/*
 * Maps a prompter result to a prompter item, copying the id and title and choosing a page URL from
 * the result's flags.
 */
package app.mapper

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.data.model.prompter.PrompterItem
import com.navercorp.android.selective.data.model.prompter.PrompterResult
import com.navercorp.android.selective.live.model.Mapper

class PrompterItemMapper : Mapper<PrompterResult, PrompterItem> {
    override fun map(from: PrompterResult): PrompterItem {
        return PrompterItem(
            broadcastId = from.broadcastId,
            title = from.broadcastTitle,
            isWaiting = from.isWaiting(),
            url = buildPageUrl(from.broadcastId, from.hasPrompter, from.hasAiCueSheet),
        )
    }

    /**
     * The prompter flag is checked first: with both flags true the prompter page wins, e.g. id 42
     * is formatted into PROMPTER_PAGE; with neither flag the URL is an empty string.
     */
    private fun buildPageUrl(broadcastId: Long, hasPrompter: Boolean, hasAiCueSheet: Boolean): String {
        return when {
            hasPrompter    -> String.format(Url.PROMPTER_PAGE, broadcastId)
            hasAiCueSheet  -> String.format(Url.CUE_SHEET_PAGE, broadcastId)
            else           -> ""
        }
    }
}
