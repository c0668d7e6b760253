package app.mapper2;

import coil.request.i_2;

import annotations.NonNull;

import okhttp3.HttpUrl;

/** Converts [HttpUrl]'s into [String]'s. */
public final class HttpUrlMapper implements Mapper2<HttpUrl, String> {
    @NonNull
    @Override
    public String map(@NonNull HttpUrl data, @NonNull i_2 options) {
        // The result is OkHttp's encoded string form of the whole URL.
        return data.toString();
    }
}
