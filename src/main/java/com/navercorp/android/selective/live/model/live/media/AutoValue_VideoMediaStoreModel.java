/*
 * Immutable value holder behind VideoMediaStoreModel: every abstract getter of the parent returns
 * a final field set once in the constructor. equals and hashCode both cover the same sixteen
 * values, so equal instances hash equal. The thumbnail kept in the parent takes no part in equals,
 * hashCode or toString. equals reads the other object through its getters, so it can match any
 * VideoMediaStoreModel subclass carrying the same values.
 */
package com.navercorp.android.selective.live.model.live.media;

import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.ui.live.overlay.media.model.MediaStoreBucketInfoModel;

final class AutoValue_VideoMediaStoreModel extends VideoMediaStoreModel {

  private final String id;

  private final MediaStoreBucketInfoModel bucketInfo;

  private final String data;

  private final long dateAdded;

  private final long dateModified;

  /**
   * Held as an int, while the other two dates are longs; getInstance also reads this column as an
   * int.
   */
  private final int dateTaken;

  private final String displayName;

  private final int duration;

  private final int height;

  private final boolean isPrivate;

  private final String mimeType;

  private final int miniThumbMagic;

  private final @Nullable String resolution;

  private final int size;

  private final String title;

  private final int width;

  /**
   * Package-private, so instances are built from inside this package, as getInstance does;
   * arguments are stored as given, with no checks or defaults.
   */
  AutoValue_VideoMediaStoreModel(
      @Nullable String id,
      @Nullable MediaStoreBucketInfoModel bucketInfo,
      @Nullable String data,
      long dateAdded,
      long dateModified,
      int dateTaken,
      @Nullable String displayName,
      int duration,
      int height,
      boolean isPrivate,
      @Nullable String mimeType,
      int miniThumbMagic,
      @Nullable String resolution,
      int size,
      @Nullable String title,
      int width) {
    this.id = id;
    this.bucketInfo = bucketInfo;
    this.data = data;
    this.dateAdded = dateAdded;
    this.dateModified = dateModified;
    this.dateTaken = dateTaken;
    this.displayName = displayName;
    this.duration = duration;
    this.height = height;
    this.isPrivate = isPrivate;
    this.mimeType = mimeType;
    this.miniThumbMagic = miniThumbMagic;
    this.resolution = resolution;
    this.size = size;
    this.title = title;
    this.width = width;
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public MediaStoreBucketInfoModel getBucketInfo() {
    return bucketInfo;
  }

  @Override
  @Nullable
  public String getData() {
    return data;
  }

  @Override
  public long getDateAdded() {
    return dateAdded;
  }

  @Override
  public long getDateModified() {
    return dateModified;
  }

  @Override
  public int getDateTaken() {
    return dateTaken;
  }

  @Override
  @Nullable
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public int getDuration() {
    return duration;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public boolean isPrivate() {
    return isPrivate;
  }

  @Override
  @Nullable
  public String getMimeType() {
    return mimeType;
  }

  @Override
  public int getMiniThumbMagic() {
    return miniThumbMagic;
  }

  @Override
  @Nullable
  public String getResolution() {
    return resolution;
  }

  @Override
  public int getSize() {
    return size;
  }

  @Override
  @Nullable
  public String getTitle() {
    return title;
  }

  @Override
  public int getWidth() {
    return width;
  }

  /**
   * Prints every field in declaration order; null references print as the word null, and isPrivate
   * appears under the key private.
   */
  @Override
  public String toString() {
    return "VideoMediaStoreModel{"
         + "id=" + id + ", "
         + "bucketInfo=" + bucketInfo + ", "
         + "data=" + data + ", "
         + "dateAdded=" + dateAdded + ", "
         + "dateModified=" + dateModified + ", "
         + "dateTaken=" + dateTaken + ", "
         + "displayName=" + displayName + ", "
         + "duration=" + duration + ", "
         + "height=" + height + ", "
         + "private=" + isPrivate + ", "
         + "mimeType=" + mimeType + ", "
         + "miniThumbMagic=" + miniThumbMagic + ", "
         + "resolution=" + resolution + ", "
         + "size=" + size + ", "
         + "title=" + title + ", "
         + "width=" + width
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // The same reference returns true at once; null and unrelated types fall through to false
    // because instanceof fails for them.
    if (o == this) {
      return true;
    }
    if (o instanceof VideoMediaStoreModel) {
      VideoMediaStoreModel that = (VideoMediaStoreModel) o;
      // References are null-checked and then compared with equals, so two null ids match;
      // primitives compare with ==, and the chain stops at the first difference.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
           && (this.bucketInfo == null ? that.getBucketInfo() == null : this.bucketInfo.equals(that.getBucketInfo()))
           && (this.data == null ? that.getData() == null : this.data.equals(that.getData()))
           && (this.dateAdded == that.getDateAdded())
           && (this.dateModified == that.getDateModified())
           && (this.dateTaken == that.getDateTaken())
           && (this.displayName == null ? that.getDisplayName() == null : this.displayName.equals(that.getDisplayName()))
           && (this.duration == that.getDuration())
           && (this.height == that.getHeight())
           && (this.isPrivate == that.isPrivate())
           && (this.mimeType == null ? that.getMimeType() == null : this.mimeType.equals(that.getMimeType()))
           && (this.miniThumbMagic == that.getMiniThumbMagic())
           && (this.resolution == null ? that.getResolution() == null : this.resolution.equals(that.getResolution()))
           && (this.size == that.getSize())
           && (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
           && (this.width == that.getWidth());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, then for each field multiplies by 1000003 and XORs in that field's hash, in
    // the same order as equals; int overflow wraps silently. With a null id the first step leaves
    // 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (bucketInfo == null) ? 0 : bucketInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (data == null) ? 0 : data.hashCode();
    h$ *= 1000003;
    // A long is folded to int by XORing its high 32 bits into the low 32: a dateAdded of
    // 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
    h$ ^= (int) ((dateAdded >>> 32) ^ dateAdded);
    h$ *= 1000003;
    h$ ^= (int) ((dateModified >>> 32) ^ dateModified);
    h$ *= 1000003;
    // An int field is XORed in directly as its own hash.
    h$ ^= dateTaken;
    h$ *= 1000003;
    h$ ^= (displayName == null) ? 0 : displayName.hashCode();
    h$ *= 1000003;
    h$ ^= duration;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= isPrivate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (mimeType == null) ? 0 : mimeType.hashCode();
    h$ *= 1000003;
    h$ ^= miniThumbMagic;
    h$ *= 1000003;
    h$ ^= (resolution == null) ? 0 : resolution.hashCode();
    h$ *= 1000003;
    h$ ^= size;
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= width;
    return h$;
  }

}
