/*
 * Adapts a ParcelReader to Android's ClassLoaderCreator. Both createFromParcel forms and newArray
 * delegate to the reader; the form without a loader passes null, so the reader alone decides how
 * values are read.
 */
package app.res;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * From SDK 13 on a Parcelable's creator may take the class loader the values are read with:
 * register wraps a ParcelReader in such a ClassLoaderCreator.
 */
class CreatorHelper {
	static <T> Parcelable.ClassLoaderCreator<T> register(final ParcelReader<T> reader) {
		return new Parcelable.ClassLoaderCreator<T>() {
			@Override
			public T createFromParcel(Parcel in) {
				return reader.read(in, null);
			}

			@Override
			public T createFromParcel(Parcel in, ClassLoader loader) {
				return reader.read(in, loader);
			}

			@Override
			public T[] newArray(int size) {
				return reader.newArray(size);
			}
		};
	}
}
