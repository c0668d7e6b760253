/*
 * Handles coroutine failures during login. It maps the throwable to a LoginResult result type,
 * stores that type on the shared loginResult, and then hands the original throwable to the
 * callback on the main thread. The loginResult passed in is changed in place, so anything that
 * reads it after a failure sees the mapped code. The callback is delivered by a separate coroutine
 * launched on the main dispatcher, so it runs asynchronously and not inside handleException.
 */
package com.navercorp.nid.login.network.repository;

import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack;
import com.navercorp.nid.login.api.model.LoginResult;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

public final class LoginExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    final LoginResult loginResult;
    final NaverLoginConnectionCallBack connectionCallBack;

    /**
     * The key should be CoroutineExceptionHandler.Key so the coroutine context recognises this
     * element as its exception handler.
     */
    public LoginExceptionHandler(CoroutineExceptionHandler.Key key, LoginResult loginResult, NaverLoginConnectionCallBack connectionCallBack) {
        super(key);
        this.loginResult = loginResult;
        this.connectionCallBack = connectionCallBack;
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable e) {
        LoginResult.LoginResultType loginResultType;
        // A malformed URL gets the same CONNECTION_FAIL code as socket, missing-file and
        // unknown-host failures.
        if (e instanceof MalformedURLException) {
            loginResultType = LoginResult.LoginResultType.CONNECTION_FAIL;
        }
        else if (e instanceof SSLPeerUnverifiedException
                || e instanceof SSLProtocolException
                || e instanceof SSLKeyException
                || e instanceof SSLHandshakeException
                || e instanceof SSLException) {
            // The final SSLException check alone covers the four subclasses listed before it, so
            // every SSL failure reaches this branch.
            loginResultType = LoginResult.LoginResultType.NO_PEER_CERTIFICATE;
        }
        else if (e instanceof SocketTimeoutException) {
            loginResultType = LoginResult.LoginResultType.CONNECTION_TIMEOUT;
        }
        else if (e instanceof SocketException || e instanceof FileNotFoundException) {
            loginResultType = LoginResult.LoginResultType.CONNECTION_FAIL;
        }
        else if (e instanceof UnknownHostException) {
            loginResultType = LoginResult.LoginResultType.CONNECTION_FAIL;
        }
        else {
            // Any other throwable falls through to UNKNOWN_FAIL, including exceptions that are not
            // I/O errors.
            loginResultType = LoginResult.LoginResultType.UNKNOWN_FAIL;
        }
        loginResult.setLoginResultCode(loginResultType);
        // The new scope has its own Job and is not tied to the failed coroutineContext, so
        // cancelling the failed job does not stop the callback from being delivered.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> {
                    new NaverLoginExceptionLambda(e, connectionCallBack).run();
                    return Unit.INSTANCE;
                });
    }
}
