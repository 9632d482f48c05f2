/*
 * Binds a list of students to grid cells, reusing recycled views through a StudentHolder stored in
 * each view's tag. Both lists are held by reference, not copied, so changes the caller makes to
 * them show up at the next bind.
 */
package app.res;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 学生列表: one cell per student with the name; a logged-in student (status 1) is enabled, a
 * chosen one is shown activated (the grid resets a cell's selected state when it lays it out).
 */
public final class StudentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Student> students;
	private ArrayList<Student> selectedStudents;
	/**
	 * Cell size in pixels, applied only when a cell is first inflated; set it before the grid asks
	 * for views.
	 */
	public int itemWidth;
	public int itemHeight;

	public StudentListAdapter(Context context, ArrayList<Student> students, ArrayList<Student> selectedStudents) {
		this.inflater = LayoutInflater.from(context);
		this.students = students;
		this.selectedStudents = selectedStudents;
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentHolder holder;
		// A recycled cell already carries its holder in the tag, so findViewById runs only once
		// per cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.studentitem, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			holder = new StudentHolder();
			holder.infoText = (TextView) convertView.findViewById(R.id.txtvStudentInfo);
			convertView.setTag(holder);
		} else {
			holder = (StudentHolder) convertView.getTag();
		}
		Student student = students.get(position);
		holder.infoText.setText(student.name);
		// Every state is set on each bind, because a recycled cell still shows the previous
		// student's state.
		holder.infoText.setEnabled(student.status == 1);
		// contains relies on equals, which Student does not override, so a student counts as
		// chosen only if that same object is in selectedStudents.
		holder.infoText.setActivated(selectedStudents.contains(student));
		return convertView;
	}
}
