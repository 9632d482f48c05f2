/*
 * Fields are public and set directly. The parcel carries id, name and status in that order, and
 * CREATOR must read them back in the same order. Student does not override equals, so two
 * instances are equal only if they are the same object.
 */
package app.res;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学生: id and name from the class list, status from the login states (1 = logged in, can be
 * monitored). Parcelable, as MonitorActivity hands the selected students to MonitorActivity2.
 */
public final class Student implements Parcelable {

	public int id;
	public String name;
	public int status;

	public static final Parcelable.Creator<Student> CREATOR = new Parcelable.Creator<Student>() {
		@Override
		public Student createFromParcel(Parcel in) {
			// Fields are read in write order; changing only one side would mix up the values.
			Student student = new Student();
			student.id = in.readInt();
			student.name = in.readString();
			student.status = in.readInt();
			return student;
		}

		@Override
		public Student[] newArray(int size) {
			return new Student[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeInt(status);
	}
}
