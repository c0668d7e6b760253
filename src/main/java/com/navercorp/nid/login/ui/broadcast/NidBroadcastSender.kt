/*
 * Sends login and logout start and finish notifications as local broadcasts aimed at the app's own
 * package. Each send is wrapped in runCatching, so any failure while building or sending the
 * intent is dropped and the caller sees no error. The start events attach account ids and the
 * managed cookie value, read from the login, account and cookie managers. The finish events carry
 * only the action.
 */
package com.navercorp.nid.login.ui.broadcast

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.cookie.NidCookieManager

/**
 * @suppress
 * 로그인/로그아웃 액션에 대한 broadcast 전송 관련 동작을 담당
 */
class NidBroadcastSender(
    val context: Context
) {
    /**
     * Created on the first send, from the context given to the constructor.
     */
    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(context)
    }

    fun sendLoginFinished() {
        runCatching {
            Intent("com.nhn.android.nid.login.finished")
                .apply {
                    // Restricts the intent to this app's package.
                    `package` = context.packageName
                }
                .let(localBroadcastManager::sendBroadcast)
        }
    }

    fun sendLoginStarted(tryID: String?) {
        runCatching {
            val intent = Intent("com.nhn.android.nid.login.started")
            // Extras are added only while a user is signed in; otherwise the started broadcast
            // carries the action alone.
            if (NidLoginManager.isLoggedIn()) {
                val fullID = NidLoginManager.getNaverFullId()
                val id = NidLoginManager.getEffectiveId()
                val encodingFullID = NaverAccount.getRidOfNaverEmail(fullID)
                // The try id goes through the same email handling as the full id and is then
                // reduced to its effective id.
                val encodingTryID = NaverAccount.getEffectiveIdFromFullId(
                    NaverAccount.getRidOfNaverEmail(tryID)
                )
                val nid = NidCookieManager.getInstance().getNidCookie(LoginDefine.MANAGING_NNB)

                intent.putExtra("id", id)
                intent.putExtra("fid", encodingFullID)
                intent.putExtra("try_id", encodingTryID)
                intent.putExtra("cookie", nid)
            }
            intent.`package` = context.packageName
            localBroadcastManager.sendBroadcast(intent)
        }
    }

    fun sendLogoutFinished() {
        runCatching {
            Intent("com.nhn.android.nid.logout.finished")
                .apply {
                    `package` = context.packageName
                }
                .let(localBroadcastManager::sendBroadcast)
        }
    }

    fun sendLogoutStarted(logoutId: String?) {
        runCatching {
            val intent = Intent("com.nhn.android.nid.logout.started")
            // Unlike sendLoginStarted, the extras are always added here, and they come from the
            // passed logoutId rather than from the current session.
            val id = NaverAccount.getEffectiveIdFromFullId(logoutId)
            val encodingFullID = NaverAccount.getRidOfNaverEmail(logoutId)
            val nid = NidCookieManager.getInstance().getNidCookie(LoginDefine.MANAGING_NNB)

            intent.putExtra("id", id)
            intent.putExtra("fid", encodingFullID)
            intent.putExtra("cookie", nid)
            intent.`package` = context.packageName
            localBroadcastManager.sendBroadcast(intent)
        }
    }
}
