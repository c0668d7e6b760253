/*
 * A pass-through activity that starts the LoginManager login flow when first created. When the
 * result comes back, it marks the app as logged in if data was returned, passes the result on as
 * RESULT_OK and finishes.
 */
package com.navercorp.android.selective.viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.navercorp.android.selective.LoginManager

internal class SelectiveWebViewLoginActivity : AppCompatActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code finishes without setting a result.
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Only a non-null result intent marks the app as logged in; the result is still set
            // either way.
            data?.run { LoginManager.setInAppLoggedIn(true) }
            setResult(RESULT_OK, data)
        }
        // Finishes on every result, so the activity lives only as long as the login flow.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, so a recreated activity does not start a second login.
        if (savedInstanceState == null) {
            LoginManager.startLoginActivityForResult(this, REQUEST_CODE_LOGIN)
        }
    }

    companion object {

        private const val REQUEST_CODE_LOGIN: Int = 123

        /**
         * Launched with plain startActivity and no request code.
         */
        internal fun start(context: Context) {
            Intent(context, SelectiveWebViewLoginActivity::class.java)
                .apply {
                    context.startActivity(this)
                }
        }
    }
}
