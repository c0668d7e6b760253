/*
 * Abstract model of one video row read from a cursor. getInstance reads every column by name
 * through CursorUtil and passes the values to AutoValue_VideoMediaStoreModel, which implements the
 * getters. On top of those fixed values it adds a thumbnail path that callers set afterwards. It
 * also adds two derived getters: the date, taken from the modification time, and the duration in
 * whole seconds.
 */
package com.navercorp.android.selective.live.model.live.media;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.ui.live.overlay.media.model.MediaStoreBucketInfoModel;
import com.navercorp.android.selective.live.ui.live.overlay.media.model.MediaStoreModel;
import com.navercorp.android.selective.live.ui.live.overlay.util.CursorUtil;

import annotation.CastProvider;

/**
 * 동영상 정보 모델
 *
 */
@CastProvider
public abstract class VideoMediaStoreModel extends MediaStoreModel {
    /**
     * Null until setThumbnail is called; it is the only mutable state and lives outside the value
     * fields.
     */
    private String thumbnail;

    /**
     * Passes 1 to MediaStoreModel for every video model.
     */
    protected VideoMediaStoreModel() {
        super(1);
    }

    @Nullable
    public abstract String getId();

    @Override
    @Nullable
    public abstract MediaStoreBucketInfoModel getBucketInfo();

    @Nullable
    public abstract String getData();

    public abstract long getDateAdded();

    public abstract long getDateModified();

    public abstract int getDateTaken();

    @Nullable
    public abstract String getDisplayName();

    public abstract int getDuration();

    @Override
    public abstract int getHeight();

    public abstract boolean isPrivate();

    @Nullable
    public abstract String getMimeType();

    public abstract int getMiniThumbMagic();

    @Nullable
    public abstract String getResolution();

    public abstract int getSize();

    @Nullable
    public abstract String getTitle();

    @Override
    public abstract int getWidth();

    @Override
    public long getDate() {
        return getDateModified();
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Integer division truncates: a duration of 2999 gives 2, and anything below 1000 gives 0.
     */
    public int getDurationSec() {
        return getDuration() / 1000;
    }

    public void setThumbnail(@NonNull String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Reads columns at the cursor's current position, so the caller positions the cursor first.
     */
    public static VideoMediaStoreModel getInstance(@NonNull Cursor cursor) {
        // The id is read as a long and turned into a String when passed on, so 42 becomes "42".
        final long id = CursorUtil.getLong(cursor, "_id");
        final MediaStoreBucketInfoModel bucketInfo = MediaStoreBucketInfoModel.create(CursorUtil.getString(cursor, "bucket_display_name"), CursorUtil.getString(cursor, "bucket_id"));
        final String data = CursorUtil.getString(cursor, "_data");
        final long dateAdded = CursorUtil.getLong(cursor, "date_added");
        final long dateModified = CursorUtil.getLong(cursor, "date_modified");
        final int dateTaken = CursorUtil.getInt(cursor, "datetaken");
        final int duration = CursorUtil.getInt(cursor, "duration");
        final String displayName = CursorUtil.getString(cursor, "_display_name");
        final int height = CursorUtil.getInt(cursor, "height");
        // The flag column is read as an int; any non-zero value counts as private.
        final boolean _private = CursorUtil.getInt(cursor, "isprivate") != 0;
        final String mimeType = CursorUtil.getString(cursor, "mime_type");
        final int miniThumbMagic = CursorUtil.getInt(cursor, "mini_thumb_magic");
        final String resolution = CursorUtil.getString(cursor, "resolution");
        final int size = CursorUtil.getInt(cursor, "_size");
        final String title = CursorUtil.getString(cursor, "title");
        final int width = CursorUtil.getInt(cursor, "width");
        // Locals are read in a different order from the constructor's parameters (duration before
        // displayName), so only this call's argument order must match the constructor; swapped
        // adjacent ints such as height and width would still compile.
        return new AutoValue_VideoMediaStoreModel(
                id + "",
                bucketInfo,
                data,
                dateAdded,
                dateModified,
                dateTaken,
                displayName,
                duration,
                height,
                _private,
                mimeType,
                miniThumbMagic,
                resolution,
                size,
                title,
                width
        );
    }
}
