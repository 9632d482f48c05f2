/*
 * Runs the login screen of the IQ board client: it looks for servers on the local Wi-Fi, lists the
 * ones it finds, and lets the user log in by tapping a list entry, typing an address or scanning a
 * QR code. Broadcasts from the radar, from the network layer and from Wi-Fi state changes are
 * turned into messages for ConnectHandler, so all reactions run on the main thread. Two polling
 * modes alternate on a RepeatingTimer: scan mode with the radar receiver registered, and retry
 * mode with it unregistered. Connection results are counted in failureCount and failureCodes, and
 * after three reports a summary dialog may appear. A successful login saves a history record,
 * opens HomeActivity and finishes this activity.
 */
package com.veldarel.android.iqboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarel.home.HomeActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

import app.res.AppStorage;
import app.res.BaseActivity;
import app.res.ClassMessage;
import app.res.AppSession;
import app.res.AppConfig;
import app.res.CommandPorts;
import app.res.ConnectConfig;
import app.res.DialogBuilder;
import app.res.FtpConnector;
import app.res.InputIpDialog;
import app.res.IpListAdapter;
import app.res.IpRadar;
import app.res.IpUtils;
import app.res.IqApplication;
import app.res.LanguageSettings;
import app.res.LoadHistory;
import app.res.LoginController;
import app.res.NetworkService;
import app.res.PageContainer;
import app.res.ProductType;
import app.res.QrScanActivity;
import app.res.RepeatingTimer;
import app.res.RtspPagerAdapter;
import app.res.ServerConnection;
import app.res.Strings;
import app.res.UpdateChecker;
import app.res.WifiStateReceiver;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity 
							implements View.OnClickListener, PageContainer.PageChangeListener, AdapterView.OnItemClickListener,
							InputIpDialog.IpListener, WifiStateReceiver.ConnectionListener, LoginController.StatusListener,
							RepeatingTimer.TickListener, LoginController.LoginCallback
{
	private final String logTag = "LoginActivity";
	private TextView wifiText = null;
	private TextView ipOptionText = null;
	private ListView ipListView = null;
	private PageContainer pager = null;
	private ImageView qrImage = null;
	private TextView scanQrText = null;
	private Bitmap qrBitmap = null;
	private RtspPagerAdapter pagerAdapter = null;
	private LinkedList<View> pageViews = null;
	private RelativeLayout connectedLayout = null;
	private RelativeLayout loadingLayout = null;
	private IpRadar ipRadar = null;
	private IpListAdapter listAdapter = null;
	/**
	 * Shared by all three broadcast receivers and by the update checker, so every network event
	 * reaches the UI through this one handler.
	 */
	private ConnectHandler connectHandler;
	private IpRadarReceiver ipRadarReceiver = null;
	private GlobalMessageReceiver globalReceiver;
	private ConnectMessageReceiver connectReceiver;
	/**
	 * Created in onCreate and kept registered until onDestroy, unlike the other receivers, which
	 * follow onResume and onPause.
	 */
	private WifiStateReceiver baseReceiver = null;
	private Button inputIpButton = null;
	private RelativeLayout backgroundLayout = null;
	private RelativeLayout noWifiLayout = null;
	private TextView promptTitleText = null;
	private TextView checkWifiText = null;
	private TextView checkLanText = null;
	private TextView checkPcText = null;
	private int currentPage = 0;
	private DialogBuilder promptDialog;
	private InputIpDialog ipInputDialog = null;
	private UpdateChecker updateChecker;
	/**
	 * Owns the wait dialog and the countdown timer that the handler and the back button reach into
	 * directly.
	 */
	private LoginController connectController = null;
	/**
	 * Replaced with a new timer on every switch between scan mode and retry mode, so any reference
	 * held elsewhere can go stale.
	 */
	private RepeatingTimer pollTask;

	/** 扫描服务器IP的模式（注册IP雷达广播） */
	private final byte scanMode = 1;
	/** 暂停扫描、稍后重试的模式 */
	private final byte retryMode = 2;

	/** 当前检查网络状态的模式 */
	private byte refreshMode = 1;

	/** 扫描模式下的轮询间隔 */
	private int scanIntervalSec = 60;

	/** 记录重复扫描的次数 */
	private int retryCount = 0;
	/** 重试模式下的轮询间隔 */
	private int retryIntervalSec = 10;
	/** 轮询的延迟参数 */
	private int pollDelayMs = 1000;

	/** 允许的最大重试次数 */
	private final int maxRetries = 5;

	/**
	 * Builds the whole screen, sets the language before any text is loaded, starts scanning only
	 * when Wi-Fi is on, and checks for updates at most once per day.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		this.setContentView( R.layout.login_activity );

		// Both counters are set to 1 here and set back to 0 in onBackPressed before the process is
		// killed.
		IqApplication app = (IqApplication) this.getApplication( );
		SharedPreferences sp = app.getSharedPreferences( "IQApplication",
				Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sp.edit( );
		editor.putInt( "CreateCount", 1 );
		editor.commit( );

		sp = app.getSharedPreferences( "IQApplication", Activity.MODE_PRIVATE );
		editor = sp.edit( );
		editor.putInt( "LoginCount", 1 );
		editor.commit( );

		// The user name and the product are cleared so a previous login's class info cannot carry
		// over. They are set again from the ClassInfo and LoginOK messages.
		AppConfig.userName = "";
		AppConfig.productType = ProductType.IQWalk;
		// Created before any receiver or the update checker, because each of them is given this
		// handler.
		connectHandler = new ConnectHandler( this );

		DisplayMetrics dm = new DisplayMetrics( );
		this.getWindowManager( ).getDefaultDisplay( ).getMetrics( dm );
		float density = dm.density;
		float sDensity = dm.scaledDensity;
		@SuppressWarnings( "unused" )
		int deviceWidth = this.getResources( ).getDisplayMetrics( ).widthPixels; // 屏幕宽度（像素）
		@SuppressWarnings( "unused" )
		int deviceHeight = this.getResources( ).getDisplayMetrics( ).heightPixels; // 屏幕高度（像素）
		Rect frame = new Rect( );
		this.getWindow( )
				.findViewById( Window.ID_ANDROID_CONTENT )
				.getWindowVisibleDisplayFrame( frame );
		@SuppressWarnings( "unused" )
		int statusBarHeight = frame.top; // 状态栏高度

		// 初始化服务器端口
		AppConfig.serverPort = CommandPorts.PRIMARY;

		// 初始化语言选项，如果没有保存过，则选中检测到的语言选项 
		FtpConnector.DrawableIds ids = new FtpConnector.DrawableIds( this ); 
		// A value of -1 means no language was saved, so the detected system language is used
		// instead.
		int savedLang = ids.helper.getSavedLanguage();
		if (savedLang == -1)
		{
			int detectedLang = LanguageSettings.detectLanguageId( );
			savedLang = ids.helper.detectLanguage( detectedLang );
		}
		// 确保在未知的检测结果下也有一个可用的默认值
		if (savedLang != 0 &&
			savedLang != 1 &&
			savedLang != 2)
		{
			savedLang = 0;
		}
		LanguageSettings.getInstance( ).languageId = savedLang;

		// Must run after languageId is set and before refreshWifiLabels, which reads every label
		// through Strings.get.
		Strings.getInstance( ).load( );

		// 设置背景图片
		backgroundLayout = (RelativeLayout) this.findViewById( R.id.login_layout );
		backgroundLayout.setBackgroundDrawable( this.getResources( )
				.getDrawable( R.drawable.loginbackground ) );

		loadingLayout = (RelativeLayout) this.findViewById( R.id.loading_layout );
		loadingLayout.setVisibility( View.GONE );

		connectedLayout = (RelativeLayout) this.findViewById( R.id.connected_layout );
		connectedLayout.setVisibility( View.VISIBLE );

		noWifiLayout = (RelativeLayout) this.findViewById( R.id.nowifi_layout );
		noWifiLayout.setVisibility( View.GONE );

		wifiText = (TextView) this.findViewById( R.id.txtvWiFiName );

		ipOptionText = (TextView) this.findViewById( R.id.txtvIPOption );

		inputIpButton = (Button) this.findViewById( R.id.btnIPInput );
		inputIpButton.setOnClickListener( this );

		scanQrText = (TextView) this.findViewById( R.id.txtvScanQR );

		ipListView = (ListView) this.findViewById( R.id.lstvServerIP );
		ipListView.setOnItemClickListener( this );

		qrImage = (ImageView) this.findViewById( R.id.IViewQRCode );
		qrBitmap = BitmapFactory.decodeStream( this.getApplicationContext( )
				.getResources( )
				.openRawResource( R.drawable.qr_code ) );
		if (qrBitmap != null && !qrBitmap.isRecycled( )) qrImage.setImageBitmap( qrBitmap );
		qrImage.setOnClickListener( this );

		promptTitleText = (TextView) this.findViewById( R.id.txtvNetworkStatus );
		checkWifiText = (TextView) this.findViewById( R.id.txtvCheckWiFi );
		checkLanText = (TextView) this.findViewById( R.id.txtvCheckLAN );
		checkPcText = (TextView) this.findViewById( R.id.txtvCheckEducation );

		// 设置5个页面
		pager = (PageContainer) this.findViewById( R.id.pageContainer );
		// The five page views have to exist before the adapter is built around pageViews.
		createPageViews( );
		pagerAdapter = new RtspPagerAdapter( pageViews );
		pager.setAdapter( pagerAdapter );
		pager.setOnPageChangeListener( this );
		pager.setCurrentItem( currentPage );
		pager.setAdapter( pagerAdapter );
		
		refreshWifiLabels( );

		ipRadar = new IpRadar( this.getApplicationContext( ) );

		// Scan mode is the starting state; onTick then alternates between scan mode and retry
		// mode.
		refreshMode = scanMode;

		pollTask = new RepeatingTimer( this, scanIntervalSec, pollDelayMs );
		WifiManager wifiManager = (WifiManager) getSystemService( Context.WIFI_SERVICE );
		boolean wifiEnabled = wifiManager.isWifiEnabled( );
		// Radar and polling start only when Wi-Fi is on. Otherwise the no-Wi-Fi layout is shown
		// and scanning waits for onConnected.
		if (wifiEnabled)
		{
			connectedLayout.setVisibility( View.VISIBLE );
			noWifiLayout.setVisibility( View.GONE );
			ipRadar.restart( );
			pollTask.start( );
		} else
		{
			connectedLayout.setVisibility( View.GONE );
			noWifiLayout.setVisibility( View.VISIBLE );
		}

		// The adapter wraps the radar's own servers list, so clearing or adding to ipRadar.servers
		// followed by notifyDataSetChanged is how the list on screen changes.
		listAdapter = new IpListAdapter( this, ipRadar.servers );
		ipListView.setAdapter( listAdapter );

		// Wi-Fi changes reach onConnected/onDisconnected until onDestroy unregisters the receiver.
		baseReceiver = new WifiStateReceiver( this );
		IntentFilter wifiFilter = new IntentFilter( );
		wifiFilter.addAction( WifiManager.WIFI_STATE_CHANGED_ACTION );
		wifiFilter.addAction( WifiManager.NETWORK_STATE_CHANGED_ACTION );
		registerAppReceiver( baseReceiver, wifiFilter );
		// The enabled flag guards the unregister call in onDestroy, so the receiver is never
		// unregistered twice.
		baseReceiver.enabled = true;

		// Value 2 is the mode that onStatus checks before touching the work folder.
		AppConfig.storageMode = 2;
		connectController = new LoginController( this, this, this );

		// Starts the failure tally at zero; each login attempt resets it again before calling
		// login.
		failureCount = 0;
		updateChecker = new UpdateChecker( this, connectHandler );
		// 距上次询问超过一天时检查更新
		long preAskTime = updateChecker.prefs.getLong( "preAskTheTime", 0L );
		// 86400000 ms is 24 × 60 × 60 × 1000, one day. Math.abs also triggers a check when the
		// stored time lies in the future, for example after the clock was set back.
		if (Math.abs( System.currentTimeMillis( ) - preAskTime ) >= 86400000L)
		{
			updateChecker.checkNow( );
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater( ).inflate( com.veldarel.imagecache.R.menu.main, menu );
		return true;
	}

	/**
	 * Lazily creates the radar receiver and registers it only when its flag says it is not already
	 * registered, so the method can be called repeatedly from onResume and restartScanPolling.
	 */
	private void registerIpRadarReceiver( )
	{
		if (ipRadarReceiver == null) ipRadarReceiver = new IpRadarReceiver( connectHandler );
		if (!ipRadarReceiver.registered)
		{
			IntentFilter filter = new IntentFilter( );
			filter.addAction( "com.veldarel.network.IPRadar.ServerFounnd" );
			registerAppReceiver( ipRadarReceiver, filter );
			ipRadarReceiver.registered = true;
		}
	}

	/**
	 * On Android 13 and later the receiver is registered as not exported, so only broadcasts from
	 * this app reach it. Older versions take no flag.
	 */
	private void registerAppReceiver( BroadcastReceiver receiver, IntentFilter filter )
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			this.registerReceiver( receiver, filter, Context.RECEIVER_NOT_EXPORTED );
		} else
		{
			this.registerReceiver( receiver, filter );
		}
	}

	/**
	 * The registered check matters because unregisterReceiver throws IllegalArgumentException for
	 * a receiver that is not registered.
	 */
	private void unregisterIpRadarReceiver( )
	{
		if (ipRadarReceiver != null && ipRadarReceiver.registered)
		{
			this.unregisterReceiver( ipRadarReceiver );
			ipRadarReceiver.registered = false;
		}
	}
	
	/**
	 * Refreshes every text on the screen from the current language and Wi-Fi state. It runs at
	 * startup, on focus regain and on each Wi-Fi change.
	 */
	private void refreshWifiLabels()
	{
		/* SSID */
		String connectedSSID = null;
		WifiManager wm = ( WifiManager ) getSystemService( Context.WIFI_SERVICE );
		if ( wm.isWifiEnabled() )
		{
			WifiInfo wi = wm.getConnectionInfo();
			connectedSSID = wi.getSSID();
		}
		if ( connectedSSID != null )
		{
			// The platform returns the SSID wrapped in double quotes when it is UTF-8 text. The
			// quotes are stripped before display.
			connectedSSID = connectedSSID.replace( "\"", "" );
			wifiText.setText( "WiFi: " + connectedSSID );
		} else
		{
			wifiText.setText( Strings.get( "NoConnectWifi" ) );
		}
		
		/* IP选项 */
		ipOptionText.setText( Strings.get( "txtvIPOpt" ) );
		
		/* IP输入按钮 */
		inputIpButton.setText( Strings.get( "btnInputIP" ) );
		
		/* Scan QR prompt */
		scanQrText.setText( Strings.get( "txtvScanQRCode" ) );
		
		/* Button prompt for network status */
		promptTitleText.setText( Strings.get( "txtvPromptTitle" ) );
		checkWifiText.setText( Strings.get( "txtvCheckWifi" ) );
		checkLanText.setText( Strings.get( "txtvCheckLocalNetWork" ) );
		checkPcText.setText( Strings.get( "txtvCheckPC" ) );
	}

	/**
	 * Builds five full-size LinearLayouts with fixed colours, one per pager page, in index order 0
	 * to 4.
	 */
	private void createPageViews( )
	{
		pageViews = new LinkedList< View >( );
		for (int i = 0; i < 5; i++ )
		{
			LinearLayout l = new LinearLayout( this );
			l.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT ) );
			switch (i)
			{
			case 0:
				l.setBackgroundColor( Color.RED );
				break;
			case 1:
				l.setBackgroundColor( Color.BLUE );
				break;
			case 2:
				l.setBackgroundColor( Color.GREEN );
				break;
			case 3:
				l.setBackgroundColor( Color.MAGENTA );
				break;
			case 4:
				l.setBackgroundColor( Color.rgb( 35, 186, 90 ) );
				break;
			}

			pageViews.add( l );
		}
	}

	/* 关闭对话框 */
	public final void dismissPromptDialog()
	{
		// Cancels the running login first, then hides the controller's wait dialog if it is still
		// on screen.
		this.connectController.cancelLogin( );
		Dialog loginDialog = this.connectController.waitDialog;
		if (loginDialog.isShowing( )) loginDialog.dismiss( );
	}
	
	/* 登录成功之后的流程 */
	@Override
	 public final void onStatus( int status )
	 {
		 // 状态为2时不处理
		 if ( status == 2 )
		 {
			 return;
		 }
		 if ( AppConfig.storageMode == 2 )
		 {
			 new File( AppConfig.workFolder ).exists();
		 }
		
		 // The radar's send and receive threads are asked to stop because this activity is about
		 // to finish and will no longer show servers.
		 if ( ipRadar != null )
		 {
			if (ipRadar.receiveThread != null) ipRadar.receiveThread.requestStop();
			if (ipRadar.sendThread != null) ipRadar.sendThread.requestStop();
		 }
	
		 // The record is built from the AppConfig values that the login success message filled in,
		 // so it mirrors the class just joined.
		 ClassMessage firstMsg = new ClassMessage();
		 firstMsg.ip = AppConfig.serverHost;
		 firstMsg.className = AppConfig.className;
		 firstMsg.cloudId = AppConfig.cloudId;
		 firstMsg.subject = AppConfig.subject;
		 // 保存登录记录
		 LoadHistory.saveLoadRecord( this, firstMsg );
	
		 // HomeActivity is started and this activity finished, so Back from the home screen does
		 // not return to login.
		 Intent intent = new Intent();
		 intent.setClass( this, HomeActivity.class );
		 this.startActivity( intent );
		 finish();
	 }

	@Override
	protected void onStart( )
	{
		super.onStart( );
	}

	@Override
	protected void onRestart( )
	{
		super.onRestart( );
	}

	/**
	 * Registers the radar, global and connect receivers while the screen is visible. Each
	 * registered flag stops a second registration when onResume runs again.
	 */
	@Override
	protected void onResume( )
	{
		registerIpRadarReceiver( );
		if (globalReceiver == null) globalReceiver = new GlobalMessageReceiver(
				connectHandler );
		if (!globalReceiver.registered)
		{
			IntentFilter filter = new IntentFilter( );
			filter.addAction( "GolbalMessage" );
			registerAppReceiver( globalReceiver, filter );
			globalReceiver.registered = true;
		}
		if (connectReceiver == null) connectReceiver = new ConnectMessageReceiver(
				connectHandler );
		if (!connectReceiver.registered)
		{
			IntentFilter filter = new IntentFilter( );
			filter.addAction( "Connect_Message" );
			registerAppReceiver( connectReceiver, filter );
			connectReceiver.registered = true;
		}
		super.onResume( );
	}

	/**
	 * Undoes onResume, so the three receivers deliver nothing while the screen is paused. The
	 * Wi-Fi receiver stays registered.
	 */
	@Override
	protected void onPause( )
	{
		unregisterIpRadarReceiver( );
		if (globalReceiver != null && globalReceiver.registered)
		{
			this.unregisterReceiver( globalReceiver );
			globalReceiver.registered = false;
		}
		if (connectReceiver != null && connectReceiver.registered)
		{
			this.unregisterReceiver( connectReceiver );
			connectReceiver.registered = false;
		}
		super.onPause( );
	}

	@Override
	protected void onStop( )
	{
		super.onStop( );
	}

	/**
	 * Tears down everything onCreate started: update streams, dialogs, radar threads, the poll
	 * timer, receivers and the QR bitmap.
	 */
	@Override
	protected void onDestroy( )
	{
		updateChecker.closeStreams( );
		if (ipInputDialog != null && ipInputDialog.isShowing( )) ipInputDialog
				.recycleAndDismiss( );
		this.connectController.dismissDialogs( );
		if (ipRadar.receiveThread != null) ipRadar.receiveThread.requestStop();
		if (ipRadar.sendThread != null) ipRadar.sendThread.requestStop();
		// 停止轮询
		if (pollTask.running)
		{
			// Removing the pending task stops further ticks. Clearing running keeps later checks
			// in sync with the timer.
			pollTask.handler.removeCallbacks( pollTask.task );
			pollTask.running = false;
		}
		unregisterIpRadarReceiver( );
		if (qrBitmap != null && !qrBitmap.isRecycled( )) qrBitmap.recycle( );
		if (baseReceiver != null && baseReceiver.enabled)
		{
			this.unregisterReceiver( baseReceiver );
			baseReceiver.enabled = false;
		}
		super.onDestroy( );
	}

	@Override
	public void onBackPressed( )
	{
		// Disabling failure collection first keeps a late connection report from opening a dialog
		// while the app shuts down.
		this.collectingFailures = false;
		this.connectController.cancelLogin( );
		Dialog loginDialog = this.connectController.waitDialog;
		if (loginDialog.isShowing( )) loginDialog.dismiss( );
		if (NetworkService.class.getName( ).equals( AppStorage.getTopActivityName( this ) ))
		{
			NetworkService.stop(this);
		}
		updateChecker.closeStreams( );
		IqApplication app = (IqApplication) this.getApplication( );
		SharedPreferences sp = app.getSharedPreferences( "IQApplication",
				Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sp.edit( );
		// Both counters go back to 0, matching the 1 written in onCreate.
		editor.putInt( "CreateCount", 0 );
		editor.commit( );

		sp = app.getSharedPreferences( "IQApplication", Activity.MODE_PRIVATE );
		editor = sp.edit( );
		editor.putInt( "LoginCount", 0 );
		editor.commit( );
		// Every activity is finished and then the process is killed, so the app exits completely
		// rather than just leaving this screen.
		app.finishAllActivities( );
		android.os.Process.killProcess( android.os.Process.myPid( ) );
		super.onBackPressed( );
	}

	/**
	 * Each time the window regains focus the labels are redrawn, so the SSID shown follows the
	 * current connection.
	 */
	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		if (hasFocus)
		{
			refreshWifiLabels();
		}
		super.onWindowFocusChanged( hasFocus );
	}

	/**
	 * Both actions need Wi-Fi. Without it, a centred toast asks the user to connect instead.
	 */
	@Override
	public void onClick( View v )
	{
		switch (v.getId( ))
		{
		case R.id.btnIPInput:
			WifiManager wifiManager = (WifiManager) getSystemService( Context.WIFI_SERVICE );
			boolean wifiEnabled = wifiManager.isWifiEnabled( );
			if (wifiEnabled)
			{
				ipInputDialog = new InputIpDialog( this, this );
				// The dialog is prefilled with the address from the first stored login record.
				ClassMessage u = LoadHistory.readFirstLoad( this );
				ipInputDialog.ipInput.setText( u.ip );
				ipInputDialog.show( );
			} else
			{
				Toast toast = Toast.makeText( this,
						Strings.get( "ConnectWifi" ),
						Toast.LENGTH_LONG );
				toast.setGravity( Gravity.CENTER, 0, 0 );
				toast.show( );
			}
			break;
		case R.id.IViewQRCode:
			WifiManager wfm = (WifiManager) getSystemService( Context.WIFI_SERVICE );
			boolean flag = wfm.isWifiEnabled( );
			if (flag)
			{
				Intent intent = new Intent( );
				intent.setClass( this, QrScanActivity.class );
				intent.putExtra(
						"PromptWord",
						Strings.get( "QRCodePromptWord" ) );
				// The scan result comes back through onActivityResult, which switches on the
				// result code, not on this request code.
				this.startActivityForResult( intent, 1 );
			} else
			{
				Toast toast = Toast.makeText( this,
						Strings.get( "ConnectWifi" ),
						Toast.LENGTH_LONG );
				toast.setGravity( Gravity.CENTER, 0, 0 );
				toast.show( );
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onPageSelected( int position )
	{
		currentPage = position;
	}

	/**
	 * Handles the QR scanner's answer. A result code of 1 starts a fresh login attempt with the
	 * failure tally reset and collection turned on.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		switch (resultCode)
		{
		case 1:
			failureCodes.clear( );
			failureCount = 0;
			this.collectingFailures = true;
			if (data != null)
			{
				String res = data.getStringExtra( "result" );
				String[] msg = res.split( "@" );
				Log.i( logTag, "扫描出的二维码：" + res );
				String strIp = res;
				if (msg.length > 0) strIp = msg[0];

				if ( strIp != null &&
					 IpUtils.isValidFormat( strIp ) )
				
				{
					// 验证IP地址正确性
					if ( this.validateIpAddress( strIp ) )
					{
						AppConfig.serverHost = strIp;
						// QR, list and typed logins all use the ALT command port, while onCreate
						// set serverPort to PRIMARY.
						AppConfig.commandPort = CommandPorts.ALT;
						this.connectController.login( strIp );
					}
				} else
				{
					// The toast names the bad value: a null address, an all-blank one, or
					// otherwise the address text itself.
					String code;
					if (strIp == null)
					{
						code = Strings.get( "NullQRCode" );
					} else if ("".equals( strIp.trim( ) ))
					{
						code = Strings.get( "EmptyQRCode" );
					} else
					{
						code = strIp;
					}
					String prompt = String.format(
							Strings.get( "WrongQRCode" ),
							code );
					Toast toast = Toast.makeText( this, prompt, Toast.LENGTH_LONG );
					toast.setGravity( Gravity.CENTER, 0, 0 );
					toast.show( );
				}
			} else
			{
				String prompt = String.format(
						Strings.get( "WrongQRCode" ),
						Strings.get( "NullQRCode" ) );
				Toast toast = Toast.makeText( this, prompt, Toast.LENGTH_LONG );
				toast.setGravity( Gravity.CENTER, 0, 0 );
				toast.show( );
			}
			break;
		default:
			break;
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * The position indexes getServerIps, which is expected to follow the same order as the list
	 * the adapter shows.
	 */
	@Override
	public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
	{
		String strIp = ipRadar.getServerIps( ).get( position );
		failureCodes.clear( );
		failureCount = 0;
		this.collectingFailures = true;
		if ( IpUtils.isValidFormat( strIp ) )
			
		{
			// 验证IP地址正确性
			if ( this.validateIpAddress( strIp ) )
			{
				AppConfig.serverHost = strIp;
				AppConfig.commandPort = CommandPorts.ALT;
				this.connectController.login( strIp );
			}
		}
	}

	/**
	 * Maps the result of checkSegments against the subnet of the current network: 100 passes,
	 * while -1, -2 and 0 to 2 show a matching toast and fail. Any other code fails without a
	 * toast.
	 */
	private boolean validateIpAddress( String addr )
	{
		// Prompt of wrong IP address format
		// 验证IP地址正确性
		String prompt = "";
		switch ( IpUtils.checkSegments( addr, ConnectConfig.getSubnet( this ) ) )
		{
		case 100:
			return true;
		case -1:
			prompt = Strings.get( "IlleagalIP" );
			break;
		case 0:
		case 1:
		case 2:
			prompt = Strings.get( "DiffSegmentError" );
			break;
		case -2:
			prompt = Strings.get( "IPLengthError" );
			break;
		default:
			return false;
		}
		Toast toast = Toast.makeText( this, prompt, Toast.LENGTH_LONG );
		toast.setGravity( Gravity.CENTER, 0, 0 );
		toast.show( );
		return false;
	}
	
	/**
	 * Runs when the manual input dialog returns an address. The steps match the list and QR paths:
	 * reset the tally, check the format, validate, then log in.
	 */
	@Override
	public final void onIpEntered( String ipStr )
	{
		failureCodes.clear( );
		failureCount = 0;
		this.collectingFailures = true;
		if ( IpUtils.isValidFormat( ipStr ) )
			
		{
			// 验证IP地址正确性
			if ( this.validateIpAddress( ipStr ) )
			{
				AppConfig.serverHost = ipStr;
				AppConfig.commandPort = CommandPorts.ALT;
				this.connectController.login( ipStr );
			}
		}
	}
	
	/**
	 * Called on each timer tick. Scan mode always hands over to retry mode; retry mode goes back
	 * to scan mode, so the two modes alternate.
	 */
	@Override
	public final void onTick( )
	{
		// 扫描模式下，切换到重试模式
		if (this.refreshMode == scanMode)
		{
			// With no server found after a scan period, the no-Wi-Fi panel is shown in place of
			// the list and retryCount starts over at 0.
			if (ipRadar.getServerIps( ).size( ) <= 0)
			{
				// 没找到服务器
				restartRetryPolling( );
				this.noWifiLayout.setVisibility( View.VISIBLE );
				this.connectedLayout.setVisibility( View.GONE );
				this.retryCount = 0;
				return;
			}
			// 找到了至少1个服务器
			restartRetryPolling( );
			// retryCount climbs 0, 1, …, 5 and then wraps back to 0 on the next tick that finds
			// servers.
			if (retryCount < maxRetries)
			{
				retryCount += 1;
			} else
			{
				retryCount = 0;
			}
			return;
		}

		// 重试模式下，重新开始扫描
		if (refreshMode == retryMode)
		{
			restartScanPolling( );
		}
	}

	/**
	 * 暂停扫描，进入重试模式
	 */
	private void restartRetryPolling( )
	{
		// Found-server broadcasts are ignored during retry mode because the radar receiver is
		// unregistered here.
		unregisterIpRadarReceiver( );

		if (pollTask != null)
		{
			if (pollTask.running)
			{
				pollTask.handler.removeCallbacks( pollTask.task );
				pollTask.running = false;
			}
		}

		// The old timer's callbacks are removed first, so only the new retry timer built with
		// retryIntervalSec ticks.
		this.refreshMode = retryMode;
		pollTask = new RepeatingTimer( this, retryIntervalSec, pollDelayMs );
		pollTask.start( );
	}

	/**
	 * 重启定时扫描网络中的服务器IP
	 */
	private void restartScanPolling( )
	{
		if (pollTask != null)
		{
			if (pollTask.running)
			{
				pollTask.handler.removeCallbacks( pollTask.task );
				pollTask.running = false;
			}
		}

		// Scan mode needs the radar receiver back so that newly found servers reach the handler
		// again.
		registerIpRadarReceiver( );

		refreshMode = scanMode;
		pollTask = new RepeatingTimer( this, scanIntervalSec, pollDelayMs );
		pollTask.start( );
	}

	/**
	 * 网络连接状态发生变化时，需要重置页面状态
	 */
	@Override
	public final void onConnected( )
	{
		// On a new Wi-Fi connection the old server list is emptied, the list panel is shown, and
		// radar and scan polling start fresh.
		refreshWifiLabels( );

		if (ipRadar != null) ipRadar.servers.clear( );
		// Removes the old rows at once. notifyDataSetChanged then rebuilds them from the emptied
		// servers list.
		if (ipListView != null) ipListView.removeAllViewsInLayout( );
		if (listAdapter != null) listAdapter.notifyDataSetChanged( );

		if (connectedLayout != null)
		{
			connectedLayout.setVisibility( View.VISIBLE );
		}
		if (noWifiLayout != null)
		{
			noWifiLayout.setVisibility( View.GONE );
		}

		if (ipRadar != null)
		{
			ipRadar.restart( );
		}
		restartScanPolling( );
	}

	@Override
	public final void onDisconnected( )
	{
		// Stops everything that depends on the network: radar receiver, radar threads and the poll
		// timer. It then shows the no-Wi-Fi panel and empties the list.
		refreshWifiLabels( );
		
		unregisterIpRadarReceiver( );
		if ( ipRadar != null )
		{
			if (ipRadar.receiveThread != null) ipRadar.receiveThread.requestStop();
			if (ipRadar.sendThread != null) ipRadar.sendThread.requestStop();
		}
		if (pollTask != null)
		{
			if (pollTask.running)
			{
				pollTask.handler.removeCallbacks( pollTask.task );
				pollTask.running = false;
			}
		}

		if (connectedLayout != null)
		{
			connectedLayout.setVisibility( View.GONE );
		}
		if (noWifiLayout != null)
		{
			noWifiLayout.setVisibility( View.VISIBLE );
		}

		if (ipRadar != null) ipRadar.servers.clear( );
		if (ipListView != null) ipListView.removeAllViewsInLayout( );
		if (listAdapter != null) listAdapter.notifyDataSetChanged( );
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
	}

	/**
	 * Forwards each found-server broadcast to the handler as MSG_SERVER_FOUND, with the intent's
	 * extras bundle as the message object.
	 */
	public final class IpRadarReceiver extends BroadcastReceiver
	{
		/**
		 * Held weakly, so the receiver does not keep the handler and activity reachable on its
		 * own. Once the reference is cleared, broadcasts are dropped.
		 */
		private WeakReference< ConnectHandler > handlerRef;
		public boolean registered = false;

		public IpRadarReceiver( ConnectHandler handler )
		{
			handlerRef = new WeakReference< LoginActivity.ConnectHandler >( handler );
		}

		@Override
		public final void onReceive( Context context, Intent intent )
		{
			ConnectHandler handler = handlerRef.get( );
			if ("com.veldarel.network.IPRadar.ServerFounnd".equals( intent.getAction( ) ))
			{
				if (handler != null)
				{
					Message mesg = handler.obtainMessage( );
					mesg.obj = intent.getExtras( );
					mesg.what = ConnectHandler.MSG_SERVER_FOUND;
					handler.sendMessage( mesg );
				}
			}
		}
	}

	/**
	 * Looks only at the NetWorkMessage text. A LoginOK marker becomes MSG_LOGIN_SUCCEEDED carrying
	 * the full text; a LoginFail marker becomes MSG_LOGIN_FAILED. Any other text sends nothing.
	 */
	public final class GlobalMessageReceiver extends BroadcastReceiver
	{
		private WeakReference< ConnectHandler > handlerRef;
		public boolean registered = false;

		public GlobalMessageReceiver( ConnectHandler handler )
		{
			handlerRef = new WeakReference< LoginActivity.ConnectHandler >( handler );
		}

		@Override
		public final void onReceive( Context context, Intent intent )
		{
			ConnectHandler handler = handlerRef.get( );
			if (handler == null) return;
			Message mesg = handler.obtainMessage( );

			if ("GolbalMessage".equals( intent.getAction( ) ))
			{
				Bundle networkMsgBundle = intent.getExtras( );
				String networkMessage = networkMsgBundle.getString( "NetWorkMessage" );
				if (networkMessage.contains( "#R#ANDROIDR_PC_TS_LoginOK" ))
				{
					mesg.what = ConnectHandler.MSG_LOGIN_SUCCEEDED;
					mesg.obj = networkMessage;
					handler.sendMessage( mesg );
					return;
				} else if (networkMessage.contains( "#R#ANDROIDR_PC_TS_LoginFail" ))
				{
					mesg.what = ConnectHandler.MSG_LOGIN_FAILED;
					handler.sendMessage( mesg );
					return;
				}
			}
		}
	}

	/**
	 * Turns each Connect_Result value into a handler message. FTP, receive and send results,
	 * whether success or failure, all feed the failure tally.
	 */
	public final class ConnectMessageReceiver extends BroadcastReceiver
	{
		private WeakReference< ConnectHandler > handlerRef;
		public boolean registered = false;

		public ConnectMessageReceiver( ConnectHandler handler )
		{
			handlerRef = new WeakReference< LoginActivity.ConnectHandler >( handler );
		}

		@Override
		public final void onReceive( Context context, Intent intent )
		{
			ConnectHandler handler = handlerRef.get( );
			if (handler == null) return;
			Message mesg = handler.obtainMessage( );
			if ("Connect_Message".equals( intent.getAction( ) ))
			{
				Bundle networkMsgBundle = intent.getExtras( );
				String msg = networkMsgBundle.getString( "Connect_Result" );
				// Exact matches are tested before the contains check on ClassInfo. That branch
				// sends no message: it drops the first 26 characters, which is the length of
				// "#R#ANDROIDR_PC_T_ClassInfo", and stores the rest as the user name.
				if ("Connect_Success".equals( msg ))
				{
					mesg.what = ConnectHandler.MSG_SEND_TERMINAL_TYPE;
					handler.sendMessage( mesg );
				} else if ("Connect_Failed_FTP".equals( msg ))
				{
					mesg.what = ConnectHandler.MSG_CONNECTION_FAILURE_FTP;
					handler.sendMessage( mesg );
				} else if ("Connect_Failed_Rec".equals( msg ))
				{
					mesg.what = ConnectHandler.MSG_CONNECTION_FAILURE_RECEIVER;
					handler.sendMessage( mesg );
				} else if ("Connect_Failed_Send".equals( msg ))
				{
					mesg.what = ConnectHandler.MSG_CONNECTION_FAILURE_SENDER;
					handler.sendMessage( mesg );
				} else if (msg.contains( "#R#ANDROIDR_PC_T_ClassInfo" ))
				{
					// 去掉命令前缀，保存其后的内容
					AppConfig.userName = msg.substring(
							26,
							msg.length( ) );
				} else if ("Connect_Success_Send".equals( msg ))
				{
					mesg.what = ConnectHandler.MSG_CONNECTION_SUCCESS_SENDER;
					handler.sendMessage( mesg );
				} else if ("Connect_Success_Rec".equals( msg ))
				{
					mesg.what = ConnectHandler.MSG_CONNECTION_SUCCESS_RECEIVER;
					handler.sendMessage( mesg );
				} else if ("Connect_Success_FTP".equals( msg ))
				{
					mesg.what = ConnectHandler.MSG_CONNECTION_SUCCESS_FTP;
					handler.sendMessage( mesg );
				}
			}
		}
	}

	/**
	 * Runs every network reaction on the main thread: it parses the login reply, adds found
	 * servers to the list and passes connection results into the failure tally.
	 */
	public final class ConnectHandler extends Handler
	{
		/**
		 * The enclosing activity is reached both through this field and through the weak
		 * reference. The found-server case reads ipRadar through this field.
		 */
		private LoginActivity owner = LoginActivity.this;
		private WeakReference< LoginActivity > activityRef;
		/**
		 * The message codes are 0 to 4 and 6 to 10, with 5 not defined. An unknown code falls
		 * through to default and does nothing.
		 */
		public final static int MSG_LOGIN_SUCCEEDED = 0;
		public final static int MSG_SEND_TERMINAL_TYPE = 1;
		public final static int MSG_CONNECTION_FAILURE_FTP = 2;
		public final static int MSG_CONNECTION_FAILURE_RECEIVER = 3;
		public final static int MSG_CONNECTION_FAILURE_SENDER = 4;
		public final static int MSG_SERVER_FOUND = 6;
		public final static int MSG_LOGIN_FAILED = 7;
		public final static int MSG_CONNECTION_SUCCESS_SENDER = 8;
		public final static int MSG_CONNECTION_SUCCESS_RECEIVER = 9;
		public final static int MSG_CONNECTION_SUCCESS_FTP = 10;

		public ConnectHandler( LoginActivity activity )
		{
			activityRef = new WeakReference< LoginActivity >( activity );
		};

		@SuppressWarnings( "deprecation" )
		@Override
		public final void handleMessage( Message msg )
		{
			// Messages that arrive after the activity has been collected are ignored.
			LoginActivity activity = activityRef.get( );
			if (activity == null) return;
			switch (msg.what)
			{
			case MSG_LOGIN_SUCCEEDED: // 登录成功
				// The reply is split on "@", and class data is read only when at least four parts
				// exist. For "…LoginOK@c1@ClassA@Math@1", cloudId is c1, className ClassA, subject
				// Math, and the fifth part "1" selects IQPad.
				String[] classInfo = ( (String) msg.obj ).split( "@" );
				// 解析班级信息
				if ( classInfo.length > 3 )
				{
					AppConfig.cloudId = classInfo[ 1 ];
					AppConfig.className = classInfo[ 2 ];
					AppConfig.subject = classInfo[ 3 ];
					if (classInfo.length > 4 && "1".equals( classInfo[ 4 ] ))
					{
						AppConfig.productType = ProductType.IQPad;
					}
				}
				activity.connectController.dismissDialogs( );
				LoginController controller = activity.connectController;
				if (controller.statusListener != null)
				{
					// Reports status 1, which onStatus handles by saving the record and opening
					// the home screen.
					controller.statusListener.onStatus( 1 );
				}
				AppConfig.connected = true;
				Dialog loginDialog = controller.waitDialog;
				if (loginDialog.isShowing( )) loginDialog.dismiss( );
				// The controller's countdown is stopped so its timeout cannot fire after a
				// successful login.
				RepeatingTimer timer = controller.countdownTimer;
				if (timer.running)
				{
					timer.handler.removeCallbacks( timer.task );
					timer.running = false;
				}
				break;
			case MSG_SEND_TERMINAL_TYPE: // 服务器连接成功
				ServerConnection sender = AppSession.getInstance( ).connection;
				if (sender != null)
				{
					// The teacher login command is sent only when a teacher id is set and the
					// shared connection exists.
					String teacherId = ConnectConfig.getTeacherId( );
					if (teacherId != null && !"".equals( teacherId ))
					{
						sender.sendCmd( "#R#ANDROIDR_T_PC_TeacherLogin@" + teacherId + "@" );
					}
				}
				break;
			case MSG_SERVER_FOUND: // 服务器被找到
				Bundle b = (Bundle) msg.obj;
				if (b != null)
				{
					// Locks the radar's server list while checking for duplicates and adding, so
					// the check and the add happen as one step.
					synchronized (owner.ipRadar.servers)
					{
						String ip = b.getString( "ip" );
						// 如果是新发现的服务器IP，则添加并显示出来
						if (owner.ipRadar.isNewServer(ip) )
						{
							ClassMessage link = new ClassMessage( );
							link.ip = ip;
							link.className = b.getString( "class" );
							link.subject = b.getString( "subject" );
							link.cloudId = b.getString( "cloudID" );
							owner.ipRadar.servers.add( link );
							
							// Each new server restarts scan polling, which puts off the next mode
							// switch by a full scan interval.
							activity.restartScanPolling( );

							activity.noWifiLayout.setVisibility( View.GONE );
							activity.connectedLayout.setVisibility( View.VISIBLE );

							// The adapter wraps this same servers list, so this call is enough to
							// show the new row.
							activity.listAdapter.notifyDataSetChanged( );
						}
					}
				}
				break;
			case MSG_LOGIN_FAILED: // 登录失败
				activity.connectController.dismissDialogs( );
				// A new prompt builder is made for each refusal. Its shown flag is flipped after
				// show so the same builder is not shown twice.
				activity.promptDialog = new DialogBuilder( activity, Strings
						.get( "Prompt" ), Strings.get( "ConnectFailedDuetoRefuse" ) );
				if (!activity.promptDialog.shown)
				{
					activity.promptDialog.show( );
					activity.promptDialog.shown = !activity.promptDialog.shown;
				}
				break;
			case MSG_CONNECTION_FAILURE_FTP: // 连接失败FTP
				// Success and failure reports go through the same record methods with a flag, so
				// both count toward the three-report threshold.
				activity.recordFtpFailure( false );
				break;
			case MSG_CONNECTION_SUCCESS_FTP: // 连接成功FTP
				activity.recordFtpFailure( true );
				break;
			case MSG_CONNECTION_FAILURE_RECEIVER: // 连接失败RECEIVER
				activity.recordReceiveFailure( false );
				break;
			case MSG_CONNECTION_SUCCESS_RECEIVER: // 连接成功RECEIVER
				activity.recordReceiveFailure( true );
				break;
			case MSG_CONNECTION_FAILURE_SENDER: // 连接失败SENDER
				activity.recordSendFailure( false );
				break;
			case MSG_CONNECTION_SUCCESS_SENDER: // 连接成功SENDER
				activity.recordSendFailure( true );
				break;
			default:
				break;
			}
			super.handleMessage( msg );
		}
	}

	/**
	 * Turned on when a login attempt starts. It is turned off by Back and by onLoginAborted, which
	 * makes showFailureDialog return without acting.
	 */
	@SuppressWarnings ( "unused" )
	private boolean collectingFailures = true;
	/**
	 * Counts connection reports of any kind, success or failure, since the last reset. At three or
	 * more a summary is attempted.
	 */
	private int failureCount = 0;
	/**
	 * Holds one code per failed report. Duplicates are allowed, and the bitmask in
	 * showFailureDialog merges them.
	 */
	private ArrayList<String> failureCodes = new ArrayList<String>( );

	/**
	 * Merges the stored failure codes into a bitmask, clears the tally and picks a message. Once
	 * it runs, the tally restarts at zero even when no dialog appears.
	 */
	private synchronized void showFailureDialog()
	{
		if ( !this.collectingFailures )
		{
			return;
		}

		// 根据连接失败详情计算失败代码
		final int FTP_FAILURE = 0x01;
		// The FTP, receive and send bits are 1, 2 and 4. For example, an FTP failure plus a send
		// failure gives 1 | 4 = 5.
		final int RECEIVE_FAILURE = 0x02;
		final int SEND_FAILURE = 0x04;

		int failures = 0;
		for (String code : failureCodes)
		{
			if ("Connect_Failed_FTP".equals( code )) failures |= FTP_FAILURE;
			else if ("Connect_Failed_Rec".equals( code )) failures |= RECEIVE_FAILURE;
			else if ("Connect_Failed_Send".equals( code )) failures |= SEND_FAILURE;
		}

		String content = "";

		// The tally is cleared before the switch, so even the no-failure case returns with the
		// counters reset.
		this.failureCount = 0;
		this.failureCodes.clear( );
		// Values 1 to 5 ask the user to check the server. 6 (receive and send both failed) says
		// the server may be offline. 7 (all three failed) says it is offline. 0, meaning three
		// successes, shows nothing.
		switch ( failures )
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		{
			content = Strings.get( "CheckServer" );
			String errorText = Strings.get( "FailedCode" );
			content += String.format( errorText, (byte) failures );
			break;
		}
		case 6:
		{
			content = Strings.get( "ServerMayOffline" );
			String errorText = Strings.get( "FailedCode" );
			content += String.format( errorText, (byte) failures );
			break;
		}
		case 7:
		{
			content = Strings.get( "ServerOffline" );
			break;
		}
		default:
			return;
		}

		// Any wait dialog from the controller is closed before the summary dialog is shown.
		this.connectController.dismissDialogs( );

		promptDialog = new DialogBuilder( this, Strings.get( "Prompt" ),
				content );
		if (!promptDialog.shown)
		{
			promptDialog.show( );
			promptDialog.shown = !promptDialog.shown;
		}
	}

	/**
	 * Adds one report and records a code only on failure. For example, three send failures in a
	 * row give failureCount 3 and bitmask 4, which shows the check-server text.
	 */
	public final void recordSendFailure( boolean succ )
	{
		this.failureCount += 1;
		if ( !succ )
		{
			this.failureCodes.add( "Connect_Failed_Send" );
		}
		if ( this.failureCount >= 3 )
		{
			this.showFailureDialog( );
		}
	}
	/**
	 * Same counting as recordSendFailure, with the receive code, which contributes bit 2 to the
	 * bitmask.
	 */
	public final void recordReceiveFailure( boolean succ )
	{
		this.failureCount += 1;
		if ( !succ )
		{
			this.failureCodes.add( "Connect_Failed_Rec" );
		}
		if ( this.failureCount >= 3 )
		{
			this.showFailureDialog( );
		}
	}
	/**
	 * Same counting as recordSendFailure, with the FTP code, which contributes bit 1 to the
	 * bitmask.
	 */
	public final void recordFtpFailure( boolean succ )
	{
		this.failureCount += 1;
		if ( !succ )
		{
			this.failureCodes.add( "Connect_Failed_FTP" );
		}
		if ( this.failureCount >= 3 )
		{
			this.showFailureDialog( );
		}
	}

	/**
	 * Stops failure collection so that reports arriving after an aborted login do not open the
	 * summary dialog.
	 */
	@Override
	public final void onLoginAborted()
	{
		this.collectingFailures = false;
	}
}
