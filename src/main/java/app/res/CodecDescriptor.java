/*
 * Carries a codec name and a string-to-string parameter table across an Android Parcel.
 * writeToParcel copies the table into a Bundle and writes the name, then the bundle. The Parcel
 * constructor reads them back in that order and copies each bundle entry into a new table.
 * getIntParameter reads one entry as an int, with a fallback value.
 */
package app.res;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public final class CodecDescriptor implements Parcelable {
    /**
     * Reads the name, then the bundle, the same order writeToParcel writes them.
     */
    public static final Creator<CodecDescriptor> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new CodecDescriptor(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new CodecDescriptor[size];
        }
    };
    public String name;
    /**
     * Hashtable rejects null keys and values, so a bundle entry whose getString result is null
     * makes put throw in the Parcel constructor.
     */
    public Hashtable<String, String> params = new Hashtable();

    public CodecDescriptor(Parcel parcel) {
        this.name = parcel.readString();
        Bundle bundle = parcel.readBundle();
        Iterator iterator = bundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = ((String) iterator.next()).toString();
            String value = bundle.getString(key);
            this.params.put(key, value);
        }
    }

    public CodecDescriptor(String name) {
        this.name = name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();
        Enumeration<String> keys = this.params.keys();
        while (keys.hasMoreElements()) {
            // Each key is copied as a string entry, so the bundle holds only strings, which is
            // what the Parcel constructor reads back with getString.
            String key = keys.nextElement().toString();
            String value = this.params.get(key);
            bundle.putString(key, value);
        }
        parcel.writeString(this.name);
        parcel.writeBundle(bundle);
    }

    public final int getIntParameter(String key, int defaultValue) {
        String str = this.params.get(key);
        try {
            // A missing key gives null and text like "12a" is not a number; parseInt throws for
            // both and the catch returns defaultValue. For example, an absent key with default 8
            // gives 8, and "30" gives 30.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
