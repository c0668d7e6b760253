/*
 * Mapper from an OkHttp HttpUrl to its string form; the options are unused.
 */
package app.mapper2;

import coil.request.Options;

import androidx.annotation.NonNull;

import okhttp3.HttpUrl;

/** Converts [HttpUrl]'s into [String]'s. */
public final class HttpUrlMapper implements Mapper<HttpUrl, String> {
    @NonNull
    @Override
    public String map(@NonNull HttpUrl data, @NonNull Options options) {
        // toString gives the full URL text, including scheme, host, path and query.
        return data.toString();
    }
}
