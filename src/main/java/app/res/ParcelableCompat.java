/*
 * Wraps a ParcelReader in a Parcelable.Creator, registering the reader with CreatorHelper first on
 * SDK 13 and above.
 */
package app.res;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCompat
{
  public static <T> Parcelable.Creator<T> createCreator(ParcelReader<T> paramParcelableCompat)
  {
    if (Build.VERSION.SDK_INT >= 13)
      CreatorHelper.register(paramParcelableCompat);
    return new CreatorAdapter<T>(paramParcelableCompat);
  }

  static class CreatorAdapter<T>
    implements Parcelable.Creator<T>
  {
    final ParcelReader<T> reader;

    public CreatorAdapter(ParcelReader<T> paramParcelableCompat)
    {
      this.reader = paramParcelableCompat;
    }

    @Override
    public T createFromParcel(Parcel paramParcel)
    {
      // Reads the object through the wrapped reader, passing null as its second argument.
      return this.reader.read(paramParcel, null);
    }

    @Override
    public T[] newArray(int paramInt)
    {
      // Array creation is also left to the reader.
      return this.reader.newArray(paramInt);
    }
  }
}
