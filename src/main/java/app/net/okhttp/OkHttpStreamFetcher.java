/*
 * Glide data fetcher that downloads a URL over OkHttp and hands the body to Glide as an
 * InputStream. loadData builds a request from the URL and headers and enqueues it with this object
 * as the callback. onResponse or onFailure then reports to the stored Glide callback. cleanup
 * closes the stream and body kept from the response, and cancel stops the in-flight call, possibly
 * from another thread.
 */
package app.net.okhttp;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 기반 글라이드용 원격 InputStream fetcher 구현체.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {

    private static final String TAG = "OkHttpFetcher";
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;

    /**
     * Stored by loadData and read by onResponse and onFailure; cleanup drops it.
     */
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * volatile because cancel() can run on a different thread from the one that calls loadData().
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        // Closed separately because a failed response sets responseBody but no stream.
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and cancel() act on the same Call, even if loadData()
        // replaces the field meanwhile.
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = builder.build();
        // Stored before enqueue, since OkHttp may call onResponse or onFailure as soon as the call
        // is queued.
        this.callback = callback;

        call = callFactory.newCall(request);
        // enqueue runs the call asynchronously; results come back on OkHttp's threads through this
        // Callback.
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Kept even for failed responses so that cleanup() closes it.
        responseBody = response.body();
        if (response.isSuccessful()) {
            // checkNotNull throws if a successful response has no body; the length and byte stream
            // are wrapped in Glide's ContentLengthInputStream.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Non-successful status codes become an HttpException carrying the status message and
            // code.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
