package app.net.okhttp;

import android.util.Log;

import androidx.annotation.n0_2;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.d_2;
import com.bumptech.glide.load.model.h_2;
import com.bumptech.glide.util.c_2;
import com.bumptech.glide.util.m_2;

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
public class OkHttpStreamFetcher implements d_2<InputStream>, Callback {

    private static final String TAG = "OkHttpFetcher";
    private final Call.Factory callFactory;
    private final h_2 glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;

    private d_2.a_2<? super InputStream> callback;
    /**
     * volatile because cancel() can run on a different thread from the one that calls d().
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory callFactory, h_2 glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    @n0_2
    public Class<InputStream> a() {
        return InputStream.class;
    }

    @Override
    public void b() {
        // Closing the stream can throw; the error is ignored so the response body below is still
        // closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    @n0_2
    public DataSource c() {
        return DataSource.REMOTE;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and cancel() act on the same Call, even if d()
        // replaces the field meanwhile.
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void d(@n0_2 Priority priority, @n0_2 d_2.a_2<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(glideUrl.h());
        // addHeader appends, so a repeated header name is sent once for each entry rather than
        // replaced.
        for (Map.Entry<String, String> headerEntry : glideUrl.e().entrySet()) {
            builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = builder.build();
        // Set before enqueue so the callback exists when OkHttp calls onResponse or onFailure on
        // its own thread.
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(@n0_2 Call call, @n0_2 IOException e2) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e2);
        }
        callback.f(e2);
    }

    @Override
    public void onResponse(@n0_2 Call call, @n0_2 Response response) {
        // Kept even for failed responses so that b() closes it.
        responseBody = response.body();
        if (response.isSuccessful()) {
            // OkHttp reports -1 here when the length is unknown.
            long contentLength = m_2.e(responseBody).contentLength();
            stream = c_2.b(responseBody.byteStream(), contentLength);
            callback.e(stream);
        } else {
            // isSuccessful() covers codes 200 to 299; anything else is reported with the status
            // message and code.
            callback.f(new HttpException(response.message(), response.code()));
        }
    }
}
