/*
 * Carries one clause's acceptance state, type and policy URL, and maps that URL to a locally
 * stored copy named after the URL's last path segment when that copy exists.
 */
package com.navercorp.android.selective.live.model.live.agreement

import com.navercorp.android.selective.common.tools.utils.DownloadUtils
import java.io.File

data class LiveClauseAgreementInfo(
    var accepted: Boolean,
    val policyLinkUrl: String,
    val type: LiveClauseAgreementType,
) {
    /**
     * 이미 받은 파일이 있으면 로컬 경로를, 없으면 다운로드를 시작하고 원본 URL을 반환
     * @param dirPath
     */
    fun getLinkUrl(dirPath: String): String {
        // Any thrown exception falls back to the remote URL.
        return runCatching {
            val fileNameFromUrl: String = policyLinkUrl.split('/').last()
            val targetFile = File(dirPath, fileNameFromUrl)
            if (targetFile.exists()) targetFile.path else {
                DownloadUtils.downloadFile(policyLinkUrl, dirPath, fileNameFromUrl)
                policyLinkUrl
            }
        }.getOrDefault(policyLinkUrl)
    }
}
