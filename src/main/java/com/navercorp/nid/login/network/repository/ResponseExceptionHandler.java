/*
 * Handles coroutine failures for general requests. It maps the throwable to a ResponseData status,
 * writes that status into the shared responseData, and then passes the original throwable to the
 * callback on the main thread. responseData is changed in place through its mStat field, so any
 * code that holds it sees the mapped status. The callback is delivered by a separate coroutine
 * launched on the main dispatcher, which runs asynchronously after the status has been set.
 */
package com.navercorp.nid.login.network.repository;

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack;
import com.navercorp.nid.login.api.model.ResponseData;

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

public final class ResponseExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    final ResponseData responseData;
    final CommonConnectionCallBack connectionCallBack;

    /**
     * The key should be CoroutineExceptionHandler.Key so the coroutine context treats this element
     * as its exception handler.
     */
    public ResponseExceptionHandler(CoroutineExceptionHandler.Key key, ResponseData responseData, CommonConnectionCallBack connectionCallBack) {
        super(key);
        this.responseData = responseData;
        this.connectionCallBack = connectionCallBack;
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable e) {
        ResponseData.ResponseDataStat responseDataStat;
        // A malformed URL gets its own URL_ERROR status here, while the login handler folds it
        // into CONNECTION_FAIL.
        if (e instanceof MalformedURLException) {
            responseDataStat = ResponseData.ResponseDataStat.URL_ERROR;
        }
        else if (e instanceof SSLPeerUnverifiedException
                || e instanceof SSLProtocolException
                || e instanceof SSLKeyException
                || e instanceof SSLHandshakeException
                || e instanceof SSLException) {
            // The final SSLException check already includes the listed subclasses, so any SSL
            // failure gets NO_PEER_CERTIFICATE.
            responseDataStat = ResponseData.ResponseDataStat.NO_PEER_CERTIFICATE;
        }
        else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException does not extend SocketException, so it gets its own timeout
            // status. Reordering these two checks does not change the result.
            responseDataStat = ResponseData.ResponseDataStat.CONNECTION_TIMEOUT;
        }
        else if (e instanceof SocketException || e instanceof FileNotFoundException) {
            responseDataStat = ResponseData.ResponseDataStat.CONNECTION_FAIL;
        }
        else if (e instanceof UnknownHostException) {
            responseDataStat = ResponseData.ResponseDataStat.CONNECTION_FAIL;
        }
        else {
            // Everything not matched above, including non-I/O errors, is reported as
            // EXCEPTION_FAIL.
            responseDataStat = ResponseData.ResponseDataStat.EXCEPTION_FAIL;
        }
        responseData.mStat = responseDataStat;
        // The launch uses a fresh main-dispatcher scope, separate from the failing coroutine, so
        // the callback still runs after that coroutine has been cancelled.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> {
                    new CommonExceptionLambda(e, connectionCallBack).run();
                    return Unit.INSTANCE;
                });
    }
}
