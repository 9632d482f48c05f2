package app.res;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a FragmentManager's back stack as BackStackState keeps it: its name and index.
 */
final class BackStackEntry implements Parcelable {
	final String name;
	final int index;

	BackStackEntry(Parcel in) {
		this.name = in.readString();
		this.index = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.index);
	}

	public static final Parcelable.Creator<BackStackEntry> CREATOR
			= new Parcelable.Creator<BackStackEntry>() {
		public BackStackEntry createFromParcel(Parcel in) {
			return new BackStackEntry(in);
		}

		public BackStackEntry[] newArray(int size) {
			return new BackStackEntry[size];
		}
	};
}
