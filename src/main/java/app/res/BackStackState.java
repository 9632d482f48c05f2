/*
 * Holds saved fragment state for parcelling: an array of PathUtils snapshots, an int array of back
 * stack ids and an array of BackStackEntry records, written and read in that fixed order.
 */
package app.res;

import android.os.Parcel;
import android.os.Parcelable;

final class BackStackState implements Parcelable {
    PathUtils [] fragmentStates;
    int[] backStackIds;
    public BackStackState() {
        super();
    }
    /**
     * Reads the three arrays in the order writeToParcel writes them; a change to either order must
     * be mirrored in the other, or later fields are read from the wrong bytes.
     */
    public BackStackState(Parcel in) {
        this.fragmentStates = in.createTypedArray(PathUtils.CREATOR);
        this.backStackIds = in.createIntArray();
        this.backStackEntries = in.createTypedArray(BackStackEntry.CREATOR);
    }
    BackStackEntry [] backStackEntries;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.fragmentStates,flags);
        dest.writeIntArray(this.backStackIds);
        dest.writeTypedArray(this.backStackEntries, flags);
    }

    public static final Parcelable.Creator<BackStackState> CREATOR
            = new Parcelable.Creator<BackStackState>() {
        public BackStackState createFromParcel(Parcel in) {
            return new BackStackState(in);
        }

        public BackStackState[] newArray(int size) {
            return new BackStackState[size];
        }
    };
}
