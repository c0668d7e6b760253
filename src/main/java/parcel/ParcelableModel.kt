package parcel

/**
 * Marks a model class that writes and reads itself as a Parcelable (its own writeToParcel and
 * CREATOR). Kept in class files only, like the other parcel markers (app.parcel).
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ParcelableModel
