/*
 * Mapper that parses a string into a Uri without using the options.
 */
package app.mapper2;

import android.net.Uri;

import coil.request.Options;

import androidx.annotation.NonNull;

/** Converts [String]'s into [Uri]'s. */
public final class StringUriMapper implements Mapper<String, Uri> {
    @NonNull
    @Override
    public Uri map(
            @NonNull String data,
            @NonNull Options options
    )
    {

        // Uri.parse does not validate, so malformed text still yields a Uri instead of throwing.
        return Uri.parse(data);
    }
}
