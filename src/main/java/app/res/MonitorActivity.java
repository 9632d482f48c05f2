/*
 * Shows the students of a class in a grid and lets the teacher choose which online students to
 * monitor. Student names and ids come from the launching intent, or later from a class-info
 * broadcast, and a status request goes to the server when the screen is created. Broadcasts arrive
 * through MessageReceiver, which is registered only while the screen is resumed and connected, and
 * are mapped to numeric codes for MessageHandler. The handler updates students and
 * selectedStudents, refreshes the adapter and the monitor button count, or leaves the screen.
 * OnMonitor passes the selection on to MonitorActivity2.
 */
package app.res;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MonitorActivity extends Activity implements AdapterView.OnItemClickListener {

    private Button exitButton;
    Button monitorButton;
    private TextView titleText;
    private GridView studentGrid;
    private MessageHandler handler;
    private MessageReceiver receiver;
    /**
     * students holds every entry in the class; selectedStudents holds references to some of those
     * same objects, and the adapter reads both lists directly.
     */
    ArrayList<Student> students = new ArrayList<Student>();
    ArrayList<Student> selectedStudents = new ArrayList<Student>();
    StudentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_monitor_class);

        exitButton = (Button)findViewById(R.id.btnExit_mmtclss);
        titleText = (TextView)findViewById(R.id.txtvTitle_mmtclss);
        monitorButton = (Button)findViewById(R.id.btnMonitor_mmtclss);
        studentGrid = (GridView)findViewById(R.id.grvStudentList_mmtclss);
        studentGrid.setOnItemClickListener(this);
        adapter = new StudentListAdapter(this, students, selectedStudents);
        adapter.itemHeight = (int)getResources().getDimension(R.dimen.x107);
        adapter.itemWidth = (int)getResources().getDimension(R.dimen.y127);
        studentGrid.setColumnWidth(adapter.itemHeight);
        studentGrid.setAdapter(adapter);

        exitButton.setText(LocaleStrings.getString("btnClose"));
        titleText.setText(LocaleStrings.getString("MonitorClassTitle"));
        // The localized template takes the number of selected students, so the button shows the
        // current count; it is reformatted after every selection change.
        String msg = String.format(LocaleStrings.getString("btnMonitor"), selectedStudents.size());
        monitorButton.setText(msg);

        handler = new MessageHandler(this);

        // The class data is read under a key taken from a string resource; with no extras the grid
        // stays empty until a class-info broadcast arrives.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            String classData = params.getString(getText(R.string.ClassData).toString());
            loadStudents(classData);
        }

        // Asks the server for login status; the reply comes back as a StuLoginInfo broadcast and
        // is applied by handler case 3.
        ServerConnection connection = AppSession.getInstance().connection;
        if (connection != null)
            connection.sendCmd("#R#ANDROIDR_T_PC_GetStuLoginInfo");

        IqApplication app = (IqApplication)getApplication();
        // The activity is stored in the application's map under its toString key, held only
        // softly.
        app.activityRefs.put(this.toString(), new SoftReference<Activity>(this));
    }

    // Data layout: header@count@name@id@name@id...
    private void loadStudents(String classData) {
        // Null or empty data leaves both lists unchanged.
        if (classData == null || "".equals(classData))
            return;

        // Example: "H@2@Ann@7@Bob@9" splits into six fields, the count 2 sits at index 1, and the
        // name/id pairs are read from index 2 onward.
        String[] datas = classData.split("@");
        if (datas != null && datas.length > 0) {
            students.clear();
            // A reload also clears the selection, since its entries would no longer be in
            // students.
            selectedStudents.clear();
            // A non-numeric count or id makes parseInt throw NumberFormatException out of this
            // method.
            int studentCount = Integer.parseInt(datas[1]);
            int index = 1 + 1;
            // For the example, 6 >= 1 + 2 * 2 holds, so both pairs are read; a shorter split skips
            // the load but the lists stay cleared.
            if (datas.length >= 1 + studentCount * 2) {
                while (studentCount > 0) {
                    String cls = datas[index++];
                    int stuCode = Integer.parseInt(datas[index++]);
                    studentCount--;
                    Student s = new Student();
                    s.name = cls;
                    s.id = stuCode;
                    students.add(s);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.monitor_class, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onPause() {
        // The registered flag keeps the receiver from being unregistered twice, which Android
        // rejects with an IllegalArgumentException.
        if (receiver != null && receiver.registered) {
            unregisterReceiver(receiver);
            receiver.registered = false;
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // While disconnected no receiver is registered; the application's connection check runs
        // instead.
        if (!AppConfig.connected)
            ((IqApplication)getApplication()).checkServerConnection(this);
        else {
            if (receiver == null)
                receiver = new MessageReceiver(handler);

            // Registration happens on each resume after onPause removed it, so broadcasts reach
            // this screen only while it is in the foreground.
            if (!receiver.registered) {
                IntentFilter intent = new IntentFilter();
                intent.addAction("GolbalMessage");
                // The flag-taking overload exists from API 33; RECEIVER_NOT_EXPORTED limits the
                // receiver to broadcasts sent from inside this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
                else
                    registerReceiver(receiver, intent);

                receiver.registered = true;
            }
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings)
            return true;
        return super.onOptionsItemSelected(item);
    }

    public void OnExit(View v) {
        this.finish();
    }

    /**
     * Opens the next screen only when at least one student is chosen; otherwise a prompt asks the
     * user to choose.
     */
    public void OnMonitor(View v) {
        if (selectedStudents.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, MonitorActivity2.class);
            Bundle params = new Bundle();
            // putParcelableArrayList only accepts lists of Parcelable elements, so Student must
            // implement Parcelable for this to compile.
            params.putParcelableArrayList(getText(R.string.candidatesstudents).toString(), selectedStudents);
            intent.putExtras(params);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new DialogBuilder(this, LocaleStrings.getString("Prompt"), LocaleStrings.getString("ChooseMonitorStudent"));
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Views without a StudentHolder tag are ignored.
        StudentHolder holder = (StudentHolder)view.getTag();
        if (holder == null)
            return;

        int index = position;
        Student student = students.get(index);
        // Only students whose status is 1 can be selected; status values come from handler case 3.
        if (student.status != 1)
            return;
        // Toggles selection: clicking a selected student removes it, any other click adds it.
        if (selectedStudents.contains(student)) {
            selectedStudents.remove(student);
        } else {
            selectedStudents.add(student);
        }
        adapter.notifyDataSetChanged();
        String msg = String.format(LocaleStrings.getString("btnMonitor"), selectedStudents.size());
        monitorButton.setText(msg);
    }

    /**
     * Runs broadcast results on the looper of the thread that built it, which is onCreate's, and
     * reaches the activity through a weak reference.
     */
    public final class MessageHandler extends Handler {
        private WeakReference<MonitorActivity> activityRef;
        private Activity activity = MonitorActivity.this;

        public MessageHandler(MonitorActivity activity) {
            super();
            this.activityRef = new WeakReference<MonitorActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            MonitorActivity a = this.activityRef.get();
            // Codes: -1 runs the connection check, 2 loads class data, 3 applies student status, 4
            // opens the slide show and closes this screen.
            switch (msg.what) {
                case -1: {
                    ((IqApplication)activity.getApplication()).checkServerConnection(a);
                }
                break;

                case 2: {
                    // Class data from a broadcast is applied only while the list is still empty,
                    // so a list loaded from the intent is not replaced.
                    if (a != null && a.students.size() == 0) {
                        String classData = (String)msg.obj;
                        a.loadStudents(classData);
                    }
                }
                break;

                case 3: {
                    // Data layout: header@count@id@status@id@status...
                    String stuInfos = (String)msg.obj;
                    // A return here leaves handleMessage entirely, not just the switch.
                    if (stuInfos == null)
                        return;
                    String[] infos = stuInfos.split("@");
                    if (infos == null || infos.length < 1)
                        return;

                    // Example: "H@2@7@1@9@0" gives count 2, then id 7 with status 1 and id 9 with
                    // status 0, read from index 2 onward.
                    int index = 1;
                    int studentCount = Integer.parseInt(infos[index++]);
                    if (infos.length >= studentCount * 2 + 1) {
                        while (studentCount > 0) {
                            int stuCode = Integer.parseInt(infos[index++]);
                            int status = Integer.parseInt(infos[index++]);
                            studentCount--;
                            for (int i = 0; i < a.students.size(); i++) {
                                Student s = a.students.get(i);
                                if (s.id == stuCode) {
                                    s.status = status;
                                    // A student whose status is no longer 1 is dropped from the
                                    // selection, keeping selectedStudents to students with status
                                    // 1.
                                    if (status != 1 && a.selectedStudents.contains(s))
                                        a.selectedStudents.remove(s);
                                }
                            }
                            // The button label and grid are refreshed after each id/status pair,
                            // not once at the end.
                            String msg2 = String.format(LocaleStrings.getString("btnMonitor"), a.selectedStudents.size());
                            a.monitorButton.setText(msg2);
                            a.adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

                case 4: {
                    activity.getApplication();
                    IqApplication.openPptShow(a);
                    a.finish();
                }
                break;
            }
        }
    }

    /**
     * Turns GolbalMessage broadcasts into handler messages, holding the handler only weakly;
     * anything sent after the handler is gone is dropped.
     */
    public final class MessageReceiver extends BroadcastReceiver {
        private WeakReference<MessageHandler> handlerRef;
        private Activity activity = MonitorActivity.this;
        /**
         * Tracks whether the receiver is currently registered; onResume and onPause read and set
         * it.
         */
        public boolean registered = false;

        public MessageReceiver(MessageHandler handler) {
            super();
            this.handlerRef = new WeakReference<MessageHandler>(handler);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            MessageHandler handler = this.handlerRef.get();
            String action = intent.getAction();
            if ("GolbalMessage".equals(action)) {
                Bundle bundle = intent.getExtras();
                // The text is in the NetWorkMessage extra, and routing goes by substring match,
                // not by exact value.
                String wsMsg = bundle.getString("NetWorkMessage");
                // PushContent messages are ignored here in full, even if they also contain one of
                // the tags checked below.
                if (!wsMsg.contains("#P#ANDROID_PC_S_PushContent")) {
                    // Kick-out and server-exited are checked first, so a message holding one of
                    // them maps to -1 whatever else it contains.
                    if (wsMsg.contains("#P#ANDROID_PC_S_KickOutStudent") || wsMsg.contains("#P#ANDROID_SELF_SERVEREXITED")) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = -1;
                            handler.sendMessage(msg);
                        }
                    } else if (wsMsg.contains("#R#ANDROIDR_PC_T_StuLoginInfo")) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            msg.obj = wsMsg;
                            handler.sendMessage(msg);
                        }
                    } else if (wsMsg.contains("#R#ANDROIDR_PC_T_ClassInfo")) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = wsMsg;
                            handler.sendMessage(msg);
                        }
                    } else if (wsMsg.contains("#R#ANDROIDR_PC_T_RSWBInActivity")) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

}
