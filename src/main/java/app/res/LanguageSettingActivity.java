/*
 * Full-screen screen with two tabs: a single-choice list of Simplified Chinese and English, and an
 * about page. Picking a row marks it in checkedStates and looks up its id in langIdMap by display
 * name. It then stores the matching index in LanguageSettings, reloads Strings and rewrites every
 * label, which also rebuilds the list names and the map in the new language. Back and the close
 * button return result code 1 with the id under "LangID". While connected, a broadcast receiver
 * forwards kick-out, server-exit and whiteboard messages to a handler.
 */
package app.res;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 语言设置、关于界面
 */
@SuppressWarnings("javadoc")
public class LanguageSettingActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnBack = null;
	private TextView txtTitle = null;
	private TextView txtLang = null;
	private TextView txtAbout = null;
	private ImageView imgNoEn = null;
	private ImageView imgEn = null;
	private TextView txtAppInfo = null;
	private TextView txtCopyRight = null;
	private RelativeLayout rltLangRoot = null;
	private RelativeLayout rltAboutRoot = null;
	private TextView txtWebSite = null;
	private TextView txtService = null;
	private TextView txtAddress = null;
	private Bitmap logoNoEnBitmap = null;
	private Bitmap logoEnBitmap = null;
	private ListView langList = null;
	/**
	 * Maps each language's current display name to its id (2052 or 1033). It is rebuilt in
	 * refreshTexts because the names change with the language.
	 */
	private Map<String, Integer> langIdMap = null;
	private ArrayList<String> langNames = null;
	/**
	 * Holds one flag per row of langNames, in the same order; onItemClick leaves exactly one of
	 * them true.
	 */
	private ArrayList<Boolean> checkedStates = null;
	private TextView txtSpareA = null;
	private TextView txtSpareB = null;
	private RelativeLayout rltAboutPageRoot = null;

	private LanguageListAdapter langAdapter = null;
	private MessageHandler messageHandler = null;
	private MessageReceiver messageReceiver = null;
	/**
	 * Language id read from Strings at creation and updated by changeLanguage; it is handed back
	 * to the caller as "LangID".
	 */
	private int currentLangId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceIds.LayoutIds.activity_setting);
		currentLangId = Strings.getInstance().getLanguageId(this);
		btnBack = (Button) findViewById(ResourceIds.ViewIds.btnBack_Setting);
		btnBack.setOnClickListener(this);
		txtTitle = (TextView) findViewById(ResourceIds.ViewIds.txtvTitle_Setting);
		txtLang = (TextView) findViewById(ResourceIds.ViewIds.txtvLang_Setting);
		txtAbout = (TextView) findViewById(ResourceIds.ViewIds.txtvAbout_Setting);
		txtAppInfo = (TextView) findViewById(ResourceIds.ViewIds.txtvAppInfo_Setting);
		txtCopyRight = (TextView) findViewById(ResourceIds.ViewIds.txtvCopyRight_Setting);
		txtWebSite = (TextView) findViewById(ResourceIds.ViewIds.txtvWebSite_Setting);
		txtService = (TextView) findViewById(ResourceIds.ViewIds.txtvService_Setting);
		txtAddress = (TextView) findViewById(ResourceIds.ViewIds.txtvAddress_Setting);
		imgNoEn = (ImageView) findViewById(ResourceIds.ViewIds.imgvLogo_NoEn_Setting);
		// Both logo variants are decoded up front. refreshTexts shows only the one for the current
		// language, and onDestroy recycles both.
		logoNoEnBitmap = BitmapFactory.decodeStream(this.getResources()
				.openRawResource(ResourceIds.DrawableIds.logo_setting_noen));
		if (logoNoEnBitmap != null && !logoNoEnBitmap.isRecycled())
			imgNoEn.setImageBitmap(logoNoEnBitmap);
		imgEn = (ImageView) findViewById(ResourceIds.ViewIds.imgvLogo_En_Setting);
		logoEnBitmap = BitmapFactory.decodeStream(this.getResources()
				.openRawResource(ResourceIds.DrawableIds.logo_setting_en));
		if (logoEnBitmap != null && !logoEnBitmap.isRecycled())
			imgEn.setImageBitmap(logoEnBitmap);
		rltLangRoot = (RelativeLayout) findViewById(ResourceIds.ViewIds.rltLangRoot_Setting);
		rltLangRoot.setOnClickListener(this);
		rltAboutRoot = (RelativeLayout) findViewById(ResourceIds.ViewIds.rltAboutRoot_Setting);
		rltAboutRoot.setOnClickListener(this);
		rltAboutRoot.setVisibility(View.GONE);
		langList = (ListView) findViewById(ResourceIds.ViewIds.lstvLang_Setting);
		langList.setOnItemClickListener(this);
		rltAboutPageRoot = (RelativeLayout) findViewById(ResourceIds.ViewIds.rltAboutPageRoot_Setting);
		rltAboutPageRoot.setVisibility(View.GONE);
		// Runs before langNames exists, so this first pass sets labels and logos but skips the
		// list refresh.
		this.refreshTexts();
		langNames = new ArrayList<String>();
		langNames.add(Strings.get("simpleChinese"));
		langNames.add(Strings.get("english"));
		checkedStates = new ArrayList<Boolean>();
		// Row 0 is Chinese and row 1 English. Any id other than 1033 checks Chinese; for example,
		// 2052 gives [true, false].
		switch (currentLangId) {
		case 1033:
			checkedStates.add(false);
			checkedStates.add(true);
			break;
		case 2052:
			checkedStates.add(true);
			checkedStates.add(false);
			break;
		default:
			checkedStates.add(true);
			checkedStates.add(false);
			break;
		}
		langAdapter = new LanguageListAdapter(LanguageSettingActivity.this,
				langNames, checkedStates, this);
		langList.setAdapter(langAdapter);
		// Keys are the localized names, so lookups must use exactly the strings held in langNames.
		langIdMap = new HashMap<String, Integer>();
		langIdMap.put(langNames.get(0), 2052);
		langIdMap.put(langNames.get(1), 1033);
		showTab(ResourceIds.ViewIds.rltLangRoot_Setting);
		messageHandler = new MessageHandler(this);
		final IqApplication app = (IqApplication) getApplication();
		// Registers this screen in the application's activity table under its toString. It is held
		// by a SoftReference, which the collector may clear under memory pressure.
		app.activityRefs.put(LanguageSettingActivity.this.toString(),
				new SoftReference<Activity>(LanguageSettingActivity.this));
	}

	/**
	 * Reapplies every label from Strings for the current language and shows the English logo only
	 * for 1033. The null checks let it run before every view and list exists.
	 */
	private void refreshTexts() {
		if (btnBack != null)
			btnBack.setText(Strings.get("btnClose"));
		if (txtTitle != null)
			txtTitle.setText(Strings.get("btnSetting"));
		if (txtLang != null)
			txtLang.setText(Strings.get("txtvLang"));
		if (txtAbout != null)
			txtAbout.setText(Strings.get("txtvAbout"));
		imgEn.setVisibility(View.GONE);
		imgNoEn.setVisibility(View.GONE);
		if (currentLangId == 1033)
			imgEn.setVisibility(View.VISIBLE);
		else
			imgNoEn.setVisibility(View.VISIBLE);
		if (txtAppInfo != null)
			txtAppInfo.setText(Strings.get("version"));
		if (txtCopyRight != null)
			txtCopyRight.setText(Strings.get("copyrightWord"));
		if (txtWebSite != null)
			txtWebSite.setText(Strings.get("website"));
		if (txtService != null)
			txtService.setText(Strings.get("contact"));
		if (txtAddress != null)
			txtAddress.setText(Strings.get("address"));
		if (langNames != null) {
			// Rows keep their positions and only their text changes, so checkedStates stays
			// aligned with them.
			langNames.set(0, Strings.get("simpleChinese"));
			langNames.set(1, Strings.get("english"));
			if (langIdMap != null) {
				// Cleared first so that names from the previous language do not linger as stale
				// keys.
				langIdMap.clear();
				langIdMap.put(langNames.get(0), 2052);
				langIdMap.put(langNames.get(1), 1033);
			}
			if (langAdapter != null)
				langAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ignores a repeat of the current id, so picking the checked row does not reload strings.
	 * Otherwise it converts the id to a LanguageSettings index (2052 to 1, 1033 to 0, 1028 to 2,
	 * anything else to 0), reloads Strings and refreshes the labels.
	 */
	private void changeLanguage(int langId) {
		if (currentLangId == langId)
			return;
		currentLangId = langId;
		int languageIdTemp = 0;
		switch (langId) {
		case 2052:
			languageIdTemp = 1;
			break;
		case 1033:
			languageIdTemp = 0;
			break;
		case 1028:
			languageIdTemp = 2;
			break;
		default:
			languageIdTemp = 0;
		}
		LanguageSettings.getInstance().languageId = languageIdTemp;
		// Must follow the index change so that load reads the new language before refreshTexts
		// uses it.
		Strings.getInstance().load();
		this.refreshTexts();
	}

	/**
	 * Swaps which pane is visible and inverts the tab colors: the selected header turns white with
	 * light-blue text, and the other turns light-blue with white text. Any other id changes
	 * nothing.
	 */
	private void showTab(Integer tabId) {
		if (tabId == ResourceIds.ViewIds.rltLangRoot_Setting) {
			langList.setVisibility(View.VISIBLE);
			rltAboutPageRoot.setVisibility(View.GONE);
			rltLangRoot.setBackgroundColor(Color.WHITE);
			txtLang.setTextColor(this.getResources().getColor(
					ResourceIds.ColorIds.lightblue_setting));
			rltAboutRoot.setBackgroundColor(this.getResources().getColor(
					ResourceIds.ColorIds.lightblue_setting));
			txtAbout.setTextColor(Color.WHITE);
		} else if (tabId == ResourceIds.ViewIds.rltAboutRoot_Setting) {
			langList.setVisibility(View.GONE);
			rltAboutPageRoot.setVisibility(View.VISIBLE);
			rltAboutRoot.setBackgroundColor(Color.WHITE);
			txtAbout.setTextColor(this.getResources().getColor(
					ResourceIds.ColorIds.lightblue_setting));
			rltLangRoot.setBackgroundColor(this.getResources().getColor(
					ResourceIds.ColorIds.lightblue_setting));
			txtLang.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Listens for broadcasts only while connected; otherwise it asks the application to check
		// the server connection.
		if (AppConfig.connected) {
			if (messageReceiver == null)
				messageReceiver = new MessageReceiver(messageHandler);
			// The registered flag keeps the receiver from being registered twice across repeated
			// resumes.
			if (!messageReceiver.registered) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("GolbalMessage");
				// From Android 13 the flagged overload is used, and RECEIVER_NOT_EXPORTED keeps
				// broadcasts from other apps out.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					this.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					this.registerReceiver(messageReceiver, intentFilter);
				}
				messageReceiver.registered = true;
			}
		} else {
			((IqApplication) getApplication())
					.checkServerConnection(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregisters on every pause, so broadcasts are handled only while the screen is in front;
		// clearing the flag lets onResume register again.
		if (messageReceiver != null) {
			if (messageReceiver.registered) {
				this.unregisterReceiver(messageReceiver);
				messageReceiver.registered = false;
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Each view drops its bitmap before the bitmap is recycled, so nothing draws a recycled
		// bitmap.
		imgEn.setImageBitmap(null);
		if (logoEnBitmap != null && !logoEnBitmap.isRecycled())
			logoEnBitmap.recycle();
		imgNoEn.setImageBitmap(null);
		if (logoNoEnBitmap != null && !logoNoEnBitmap.isRecycled())
			logoNoEnBitmap.recycle();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Hands the chosen language back with result code 1, the same result the close button
		// sets.
		Intent data = this.getIntent();
		data.putExtra("LangID", currentLangId);
		setResult(1, data);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResourceIds.MiscIds.main, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIds.ViewIds.btnBack_Setting) {
			Intent data = this.getIntent();
			data.putExtra("LangID", currentLangId);
			setResult(1, data);
			finish();
		} else if (view.getId() == ResourceIds.ViewIds.rltLangRoot_Setting) {
			showTab(view.getId());
		} else if (view.getId() == ResourceIds.ViewIds.rltAboutRoot_Setting) {
			showTab(view.getId());
		} else {
			if (view instanceof RadioButton) {
				onCheckedChanged(view);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes langNames and checkedStates alike. For example, position 1 gives the
		// English name, langIdMap yields 1033, and changeLanguage switches to English.
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.set(i, false);
		}
		checkedStates.set(position, true);
		String langName = langNames.get(position);
		Integer langId = langIdMap.get(langName);
		int id_ = langId.intValue();
		changeLanguage(id_);
	}

	/**
	 * Radio-button path: the button's tag must be an Integer row index (0 or 1). All rows are
	 * unchecked first, so a null tag leaves none checked and the language unchanged.
	 */
	public void onCheckedChanged(View view) {
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.set(i, false);
		}
		Object tag = view.getTag();
		if (tag == null)
			return;
		int langId = (Integer) tag;
		checkedStates.set(langId, true);
		String langName = langNames.get(langId);
		Integer langId_ = langIdMap.get(langName);
		int id = langId_.intValue();
		changeLanguage(id);
	}

	/**
	 * Created in onCreate, so it runs on the main thread. It acts only while its weak reference
	 * still holds the activity.
	 */
	public final class MessageHandler extends Handler {
		private LanguageSettingActivity owner;
		private WeakReference<LanguageSettingActivity> activityRef;

		public MessageHandler(LanguageSettingActivity activity) {
			owner = LanguageSettingActivity.this;
			activityRef = new WeakReference<LanguageSettingActivity>(activity);
		}

		@Override
		public final void handleMessage(Message message) {
			final LanguageSettingActivity activity = activityRef.get();
			if (activity == null)
				return;
			switch (message.what) {
			// What 1 means kicked out or server gone; the application then rechecks the connection
			// against this activity.
			case 1:
				final IqApplication app = (IqApplication) owner
						.getApplication();
				app.checkServerConnection(activity);
				break;
			// What 2 closes the screen with result code 1, passing the language id plus a
			// "gotopptshow" value under the whiteboard command key.
			case 2:
				Intent data = owner.getIntent();
				data.putExtra("LangID", owner.currentLangId);
				data.putExtra("#R#ANDROIDR_PC_T_RSWBInActivity",
						"gotopptshow");
				activity.setResult(1, data);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	public final class MessageReceiver extends BroadcastReceiver {

		private WeakReference<MessageHandler> handlerRef;
		private LanguageSettingActivity owner;
		public boolean registered = false;

		public MessageReceiver(MessageHandler handler) {
			owner = LanguageSettingActivity.this;
			handlerRef = new WeakReference<MessageHandler>(handler);
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// A null referent means the handler has been collected, so the broadcast is dropped.
			MessageHandler handler = handlerRef.get();
			if (handler == null)
				return;
			Message msg = handler.obtainMessage();

			String action = intent.getAction();
			if ("GolbalMessage".equals(action)) {
				Bundle bundle = intent.getExtras();
				// The extras must carry a NetWorkMessage string. Kick-out and server-exit map to
				// what 1, the whiteboard command maps to what 2, and anything else is ignored.
				String str = bundle.getString("NetWorkMessage");
				if ((str.contains("#P#ANDROID_PC_S_KickOutStudent"))
						|| (str.contains("#P#ANDROID_SELF_SERVEREXITED"))) {
					msg.what = 1;
					handler.sendMessage(msg);
				} else if (str.contains("#R#ANDROIDR_PC_T_RSWBInActivity")) {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
