package app.res;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 监视学生: the students chosen on MonitorActivity, handed in as a Parcelable list under the
 * candidatesstudents key, listed by name.
 */
public class MonitorActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		Bundle params = getIntent().getExtras();
		if (params != null) {
			ArrayList<Student> students = params.getParcelableArrayList(getText(R.string.candidatesstudents).toString());
			if (students != null) {
				for (Student student : students) {
					adapter.add(student.name);
				}
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		setContentView(listView);
	}
}
