/*
 * Maps a numeric drawable resource id to an android.resource Uri built from the app package name
 * and the id, or to null when the id has no resource entry; map narrows the Number to int and
 * hands it to toResourceUri, which checks the id through hasResourceEntry first.
 */
package app.mapper2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.DrawableRes;

import coil.request.Options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Converts [Int] resource ids into [Uri]'s. */
public final class ResourceIdMapper implements Mapper<Number, Uri> {

    @Override
    public Uri map(Number data, Options options) {
        // intValue truncates fractional inputs and wraps values outside int range.
        return toResourceUri(data.intValue(), options);
    }

    private boolean hasResourceEntry(
            @DrawableRes int resId,
            Context context
    )
    {
        try {
            // An unknown id makes getResourceEntryName throw NotFoundException, which is turned
            // into false.
            return context.getResources().getResourceEntryName(resId) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @Nullable
    public Uri toResourceUri(
            @DrawableRes int data,
            @NonNull Options options
    )
    {
        if (!hasResourceEntry(data, options.getContext()))
            return null;
        else
            return Uri.parse("android.resource://" + options.getContext().getPackageName() + "/" + data);
    }
}
