package app.mapper2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.v_2;

import coil.request.i_2;

import annotations.NonNull;
import annotations.Nullable;

/** Converts [Int] resource ids into [Uri]'s. */
public final class ResourceIdMapper implements Mapper2<Number, Uri> {

    @Override
    public Uri map(Number data, i_2 options) {
        // Any Number is truncated to int first, so 3.7 becomes id 3.
        return toResourceUri(data.intValue(), options);
    }

    private boolean hasResourceEntry(
            @v_2 int resId,
            Context context
    )
    {
        // A missing id throws NotFoundException. Returning false turns that into a null mapping
        // instead of a crash.
        try {
            return context.getResources().getResourceEntryName(resId) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @Nullable
    public Uri toResourceUri(
            @v_2 int data,
            @NonNull i_2 options
    )
    {
        if (!hasResourceEntry(data, options.g()))
            return null;
        else
            return Uri.parse("android.resource://" + options.g().getPackageName() + "/" + data);
    }
}
