/*
 * Gives parcel readers the class loader that a plain Parcelable.Creator's createFromParcel does
 * not receive, plus the array factory every creator must supply.
 */
package app.res;

import android.os.Parcel;

/**
 * Reads one T back from a parcel, with the class loader for the values inside it (null for the
 * default one), and makes arrays of T; ParcelableCompat turns it into a Parcelable.Creator.
 */
public interface ParcelReader<T> {
	T read(Parcel in, ClassLoader loader);

	T[] newArray(int size);
}
