/*
 * Runs the teacher's home screen after login: a grid of buttons that each open another screen,
 * show a popup, or send a command over the shared server connection held in AppSession. While the
 * activity is resumed and connected, a broadcast receiver listens for "GolbalMessage" broadcasts
 * and turns them into numbered messages for a main-thread handler, which rechecks the connection,
 * starts file downloads, or opens broadcast teaching. Capturing media runs as a chain: the upload
 * popup's item click picks photo or video, launches a camera with request code 171, and
 * onActivityResult downscales large photos before opening the preview screen. The settings screen
 * returns through request code 1 to switch the UI language and relabel every button. Much of the
 * state lives in AppConfig statics that other screens also read and write.
 */
package com.veldarel.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarel.android.iqboard.LoginActivity;
import com.veldarel.imagecache.R;
import com.veldarel.pptshow.PPTShowActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import app.res.LocaleStrings;
import app.res.TouchBoardActivity;
import app.res.FileCleaner;
import app.res.PhotoPreviewActivity;
import app.res.ProductType;
import app.res.AppConfig;
import app.res.IqApplication;
import app.res.AppSession;
import app.res.MonitorActivity;
import app.res.UploadActivity;
import app.res.LanguageSettingActivity;
import app.res.ListPopupWindow;
import app.res.ServerConnection;
import app.res.NetworkService;
import app.res.CameraActivity;
import app.res.BitmapLoader;
import app.res.TeachingPopup;
import app.res.MarkActivity;
import app.res.BaseActivity;
import app.res.VideoBoothActivity;

// 显示教师端具体功能按钮
public class HomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  
  private TextView nameTextView;
  private TextView titleTextView;
  private Button disconnectButton;
  private Button touchBoardButton;
  private Button uploadPhotoButton;
  private Button uploadFileButton;
  private Button videoBoothButton;
  private Button pptButton;
  private Button rswbButton;
  private Button remoteControlButton;
  private Button settingButton;
  private Button screenMonitorButton;
  private LinearLayout buttonContainer;
  private ViewStub iqPadStub;
  private ImageView previewImage;
  // 远程控制开关
  private static boolean showRemoteControl = true;
  // 从网络接收消息
  private NetworkReceiver receiver;
  // 向UI组件发送消息
  private MessageHandler handler;
  // 退出登陆弹出框
  private AlertDialog.Builder disconnectDialogBuilder;
  // 拍照路径
  private String photoPath = "";
  // 拍摄视频路径
  private String videoPath = "";

  
  // 弹出框的父视图
  private View anchorView;
  
  // 从相册和相机 上传照片和视频的弹出框
  private ListPopupWindow uploadPopup;
  
  // 远程电脑控制弹出框
  private TeachingPopup remoteControlPopup;
 
  // 进入相机的选择项：1为拍照，2为录像
  private int pendingCaptureType = -1;
  
  // 界面已结束
  private boolean finished = false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before setContentView, otherwise Android throws, so the
    // no-title and fullscreen setup comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_home);
    // 加载弹出框的锚View
    anchorView = getWindow().getDecorView();

    // 获取按钮布局
    buttonContainer = (LinearLayout)this.findViewById(R.id.lnrlytButtonContainer);
    // 显示的教师名
    nameTextView = (TextView) this.findViewById(R.id.txtvName);
    // 返回登陆界面
    disconnectButton = (Button) this.findViewById(R.id.btnDisconnect);
    disconnectButton.setOnClickListener(this);
    // 标题
    titleTextView = (TextView) this.findViewById(R.id.txtvTitle);
    // 点击触屏按钮
    touchBoardButton = (Button) this.findViewById(R.id.btnTouchBoard);
    touchBoardButton.setOnClickListener(this);
    // 点击上传照片按钮
    uploadPhotoButton = (Button) this.findViewById(R.id.btnUploadPhoto);
    uploadPhotoButton.setOnClickListener(this);
    // 点击上传文件按钮
    uploadFileButton = (Button) this.findViewById(R.id.btnUploadFile);
    uploadFileButton.setOnClickListener(this);
    // 点击视频展台按钮
    videoBoothButton = (Button) this.findViewById(R.id.btnVideoBooth);
    videoBoothButton.setOnClickListener(this);
    // 隐藏视频展台按钮
    videoBoothButton.setVisibility(Button.GONE);
    // 点击PPT演示按钮
    pptButton = (Button) this.findViewById(R.id.btnPPTShow);
    pptButton.setOnClickListener(this);
    // 点击RSWB演示按钮
    rswbButton = (Button) this.findViewById(R.id.btnRSWBShow);
    rswbButton.setOnClickListener(this);
    // iQ Pad专属功能
    iqPadStub = (ViewStub) this.findViewById(R.id.viewstub_iqpad);
    // The screen-monitor button exists only inside the ViewStub, so it is looked up after inflate;
    // on other products the field stays null, and refreshLabels checks for that.
    if(AppConfig.productType == ProductType.IQPad){
      iqPadStub.inflate();
      screenMonitorButton = (Button) this.findViewById(R.id.btnScreenMonitor);
      screenMonitorButton.setOnClickListener(this);
    } else {
      screenMonitorButton = null;
    }
    // 点击远程控制演示按钮
    if(showRemoteControl){
      remoteControlButton = (Button) this.findViewById(R.id.btnRemoteControl);
      remoteControlButton.setOnClickListener(this);
    } else {
      remoteControlButton.setVisibility(Button.GONE);
    }
    
    
    // 设置Layout的Weight值
    int buttonCount = 4;
    // The weight sum grows by 10 per visible button so each button gets an equal share, e.g. an
    // IQPad with remote control shown gives 4+1+1 = 6 buttons and a weight sum of 60.
    if(AppConfig.productType == ProductType.IQPad){
      buttonCount++;
    }
    if(showRemoteControl){
      buttonCount++;
    }
    // 设置Layout的计算权重
    buttonContainer.setWeightSum(buttonCount * 10);
    // 设置按钮
    settingButton = (Button) this.findViewById(R.id.btnSetting);
    settingButton.setOnClickListener(this);
    // 用于显示相机或者像册中的缩略图
    previewImage = (ImageView) this.findViewById(R.id.imgvPreview);
    
    // 根据当前语言设置标题字号
    LocaleStrings.getInstance();
    // Only language id 1033 uses the larger title size; every other id uses the shared smaller
    // one, matching the branches in onActivityResult.
    if (LocaleStrings.getLanguageId(this) == 1033) {
      titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hm_title_tv_size_enus));
    } else {
      titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hm_title_tv_size_else));
    }
    
    refreshLabels();
    
    // The handler is created on the main thread in onCreate, so the messages posted by
    // NetworkReceiver are handled on the UI thread.
    handler = new MessageHandler(this);
    
    // Clears the static "active" flags of the sibling screens each time the home screen is
    // created; the photo branch of onActivityResult reads CameraActivity.isActive to decide
    // whether to downscale.
    MarkActivity.isActive = false;
    VideoBoothActivity.isActive = false;
    CameraActivity.isActive = false;
    PhotoPreviewActivity.isActive = false;
    
    IqApplication application = (IqApplication) getApplication();
    // Registers this activity in the application's map keyed by its toString; a soft reference
    // lets it still be garbage-collected.
    application.activityRefs.put(this.toString(), new SoftReference<>(this));
    
  } /* End of onCreate */
  
  @Override
  public void finish() {
    super.finish();
    // Records that finish was requested, set after super.finish so the flag is written once the
    // activity is already finishing.
    finished = true;
  }
  
  // 刷新所有元素的文字
  private void refreshLabels() {
    // Every view is null-checked because screenMonitorButton stays null on non-IQPad products; the
    // method is called from onCreate and again after a language change in onActivityResult.
    if (nameTextView != null) {
      nameTextView.setText(AppConfig.className);
    }
    if (disconnectButton != null) {
      disconnectButton.setText(LocaleStrings.getString("btnDisconnect"));
    }
    if (titleTextView != null) {
      titleTextView.setText(LocaleStrings.getString("txtvTitle_Home"));
    }
    if (touchBoardButton != null) {
      touchBoardButton.setText(LocaleStrings.getString("btnTouchBoard"));
    }
    if (uploadPhotoButton != null) {
      uploadPhotoButton.setText(LocaleStrings.getString("btnUpLoadPhoto"));
    }
    if (uploadFileButton != null) {
      uploadFileButton.setText(LocaleStrings.getString("btnUpLoadFile"));
    }
    if (videoBoothButton != null) {
      videoBoothButton.setText(LocaleStrings.getString("btnVideoBooth"));
    }
    if (pptButton != null) {
      pptButton.setText(LocaleStrings.getString("btnPPTShow_ppt"));
    }
    if (rswbButton != null) {
      rswbButton.setText(LocaleStrings.getString("btnPPTShow_rswb"));
    }
    if (remoteControlButton != null) {
      remoteControlButton.setText(LocaleStrings.getString("btnRemoteControl"));
    }
    if (settingButton != null) {
      settingButton.setText(LocaleStrings.getString("btnSetting"));
    }
    if (screenMonitorButton != null) {
      screenMonitorButton.setText(LocaleStrings.getString("btnScreenMonitor"));
    }
  } /* End of refreshLabels() */
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  } /* End of onRestart() */
  
  // 启动时，注册接受广播类
  @Override
  protected void onResume() {
    // When not connected the app is asked to check the server connection and no receiver is
    // registered; network broadcasts are received only while connected and resumed.
    if(AppConfig.connected == false) {
      IqApplication app = (IqApplication) getApplication();
      app.checkServerConnection(this);
    } else {
      // The receiver is created once and reused across resumes; its registered flag stops a second
      // registerReceiver call for the same object.
      if(receiver == null){
        receiver=new NetworkReceiver(handler);
      }
      if(receiver.registered == false){
        IntentFilter filter=new IntentFilter();
        filter.addAction("GolbalMessage");
        // From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
          this.registerReceiver(receiver, filter);
        }
        //标志下，这样就不会重复注册了
        receiver.registered = true;
      }
    }
    super.onResume();
  } /* End of onResume */

  // 暂停时取消，广播类的注册
  @Override
  protected void onPause() {
    // Unregistering on pause pairs with registering in onResume, so the receiver is active only
    // between the two.
    unregisterNetReceiver();
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
  
  // 销毁时，关闭连接并取消广播注册
  @Override
  protected void onDestroy() {
    // Closing the shared connection here affects every screen that uses AppSession's connection.
    ServerConnection serverConnection = AppSession.getInstance().connection;
    if(serverConnection !=null) {
      serverConnection.closeAll();
    }
    // onPause normally unregisters already; this check calls the helper only if the flag is still
    // set.
    if(receiver != null && receiver.registered){
      this.unregisterNetReceiver();
    }
    // Drops the preview bitmap so the ImageView no longer holds it.
    previewImage.setImageBitmap(null);
    super.onDestroy();
  }
  
  @Override
  public void onBackPressed() {
    // 关闭服务器连接
    ServerConnection serverConnection = AppSession.getInstance().connection;
    // Back on the home screen exits the whole app: connection closed, network service stopped,
    // counters reset, then the process is killed.
    if(serverConnection != null) {
      serverConnection.closeAll();
    }
    NetworkService.stop(this);
    //应用实例
    IqApplication application = (IqApplication) this.getApplication();
    //偏好和设置
    SharedPreferences preferences = application.getSharedPreferences("IQApplication", IqApplication.MODE_PRIVATE);
    //存储Editor
    SharedPreferences.Editor editor=preferences.edit(); 
    // Both counters in the "IQApplication" preferences are reset to 0 with commit, which writes
    // synchronously, so they are on disk before the process dies.
    editor.putInt("CreateCount", 0);
    editor.commit();
    editor = application.getSharedPreferences("IQApplication", IqApplication.MODE_PRIVATE).edit();
    editor.putInt("LoginCount", 0);
    editor.commit();
    application.release();
    // Killing the process means super.onBackPressed is not needed; no code after this line runs.
    android.os.Process.killProcess(android.os.Process.myPid());
  } /* End of onBackPressed() */

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Gaining window focus, e.g. on returning from another screen, is one of the two triggers for
    // showBroadcastTeach; the other is message 3 in MessageHandler.
    if (hasFocus == true) {
      showBroadcastTeach();
    }
  }
  
  /**
   * Synchronized because it can be reached from focus changes and from the handler; clearing the
   * pending flag before starting the activity makes each pending request open PPTShowActivity
   * once.
   */
  public final synchronized void showBroadcastTeach() {
    // 检查是否开启广播教学
    if (AppConfig.broadcastTeachPending) {
      AppConfig.broadcastTeachPending = false;
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("BroadCastTeach_Key", "BroadCastTeach_VALUE");
      intent.putExtras(bundle);
      intent.setClass(this, PPTShowActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    
    switch (v.getId()) {
    
      // 退出登陆到登陆界面
      case R.id.btnDisconnect:
        // The dialog builder is built once and reused; each show() on the builder creates and
        // shows a new dialog.
        if (disconnectDialogBuilder == null) {
          disconnectDialogBuilder = new AlertDialog.Builder(this).setTitle(LocaleStrings.getString("Prompt"))
              .setMessage(LocaleStrings.getString("MakeSureDisconnect"))
              .setNegativeButton(LocaleStrings.getString("cancel"), new DialogInterface.OnClickListener(){  
                public final void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }  
              }).setPositiveButton(LocaleStrings.getString("OK"), new DialogInterface.OnClickListener(){  
                // Confirming closes the shared connection, opens the login screen and finishes
                // this activity; cancelling only dismisses the dialog.
                public final void onClick(DialogInterface dialog, int which) {
                  ServerConnection serverConnection = AppSession.getInstance().connection;
                  if(serverConnection !=null){
                    serverConnection.closeAll();
                  }

                  Intent intent = new Intent();
                  intent.setClass(HomeActivity.this, LoginActivity.class);
                  startActivity(intent);
                  HomeActivity.this.finish();
                }  
              });
        }

        disconnectDialogBuilder.show();
        break;
        
      // 触屏板
      case R.id.btnTouchBoard:
        intent = new Intent();
        intent.setClass(this, TouchBoardActivity.class);
        startActivity(intent);
        break;  
        
      // 上传照片
      case R.id.btnUploadPhoto:
        // The popup is created lazily; the activity is also passed in, and its onItemClick below,
        // which dismisses this popup, handles the picks by position.
        if (uploadPopup == null) {
          uploadPopup = new ListPopupWindow(this, this);
        }
        if (anchorView != null) {
          // 设置候选项并居中显示
          uploadPopup.adapter.clear();
          // The order of these two items sets the positions onItemClick relies on: 0 for photo, 1
          // for video.
          uploadPopup.adapter.add(LocaleStrings.getString("btnUpLoadPic"));
          uploadPopup.adapter.add(LocaleStrings.getString("btnUpLoadVideo"));
          uploadPopup.listView.setAdapter(uploadPopup.adapter);
          uploadPopup.adapter.notifyDataSetChanged();
          uploadPopup.setWidth(uploadPopup.width);
          uploadPopup.setHeight(uploadPopup.height);
          uploadPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
        break;
      
      // 上传文件
      case R.id.btnUploadFile:
        // Uploading files goes through ClickUpload, which checks the connection first.
        ClickUpload(v);
        break;
        
      // 视频展台
      case R.id.btnVideoBooth:
        // Video booth opens only when Wi-Fi is enabled and the app is connected; otherwise the
        // click does nothing and no message is shown.
        WifiManager wifiManager= (WifiManager)getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled() == false) {
          break;
        } else if(AppConfig.connected == false) {
          break;          
        }
        intent = new Intent();
        intent.setClass(this, VideoBoothActivity.class);
        startActivity(intent);
        break;
        
      // 演示PPT
      case R.id.btnPPTShow:
        intent = new Intent();
        intent.setClass(this, PPTShowActivity.class);
        //打包特定数据用于Activity之间的数据交互
        Bundle bundlePPT = new Bundle();
        // PPTShowActivity is shared by three entry points, told apart by extras: ContentKey 1 for
        // PPT, ContentKey 2 for RSWB, and the BroadCastTeach_Key string for broadcast teaching.
        bundlePPT.putInt("ContentKey", 1);
        //intent内的包裹带上Bundle
        intent.putExtras(bundlePPT);
        //再度启动
        startActivity(intent);
        break;
        
      // 演示RSWB
      case R.id.btnRSWBShow:
        intent = new Intent();
        intent.setClass(this, PPTShowActivity.class);
        //打包特定数据用于Activity之间的数据交互
        Bundle bundleRSWB = new Bundle();
        bundleRSWB.putInt("ContentKey", 2);
        //intent内的包裹带上Bundle
        intent.putExtras(bundleRSWB);
        startActivity(intent);
        break;
        
      // 设置语言
      case R.id.btnSetting:
        // The language screen's result comes back to onActivityResult with requestCode 1 and a
        // LangID extra.
        intent = new Intent();
        intent.setClass(this, LanguageSettingActivity.class);
        // 以请求码1启动设置界面，在onActivityResult中处理返回结果
        startActivityForResult(intent, 1);
        break;

      // 远程电脑操作
      case R.id.btnRemoteControl:   
        // The remote-control popup is created once; the listener below turns the picked row into a
        // command and then dismisses the popup.
        if (remoteControlPopup == null) {
          final HomeActivity activity = this;
          remoteControlPopup = new TeachingPopup(this, "RemoteControl", true, 
              new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Each row maps to mode position + 1; a position outside 0 to 3 leaves mode at
                  // -1 and no command is sent.
                  int mode = -1;
                  
                  switch(position) {
                    // 关闭电脑
                    case 0:
                      mode = 1;
                      break;
                      
                    // 重启电脑
                    case 1:
                      mode = 2;
                      break;
                      
                    // 注销电脑
                    case 2:
                      mode = 3;
                      break;
                      
                    case 3:
                      mode = 4;
                      break;
                    
                    default:
                      break;
                  }
                  // 如果类型正确，发送命令
                  if(mode > 0){
                    StringBuffer command = new StringBuffer();
                    // The command is the fixed prefix, "@", and the mode, e.g. picking the second
                    // row (restart, position 1) sends "#P#ANDROID_T_PC_OperateComputer@2".
                    command.append("#P#ANDROID_T_PC_OperateComputer").append("@").append(mode);
                    
                    // 发送命令
                    ServerConnection serverConnection = AppSession.getInstance().connection;
                    if(serverConnection != null) {
                      serverConnection.sendCmd(command.toString());
                    }
                  }
                  activity.remoteControlPopup.dismiss();
                }
              });
          }
          // A second click on the button while the popup is open closes it instead of reopening
          // it.
          if(remoteControlPopup.isShowing()) {
            remoteControlPopup.dismiss();
            break;
          }
          
          // 清空候选列表
          if (remoteControlPopup.items.size() > 0) {
            // Both the item list and the adapter are cleared before refilling, so repeated opens
            // do not duplicate the three rows.
            remoteControlPopup.items.clear();
            remoteControlPopup.adapter.clear();
            remoteControlPopup.adapter.notifyDataSetChanged();
          }
          
          // 设置候选项
          remoteControlPopup.addItem(LocaleStrings.getString("CloseComputer"));
          // Rows are added in the order close, restart, log off, matching positions 0, 1, 2 in the
          // listener.
          remoteControlPopup.addItem(LocaleStrings.getString("RestartComputer"));
          remoteControlPopup.addItem(LocaleStrings.getString("LogOffComputer"));
          
          // 显示弹出对话框
          remoteControlPopup.showAtAnchor(anchorView);
          break;

      // 屏幕监听
      case R.id.btnScreenMonitor:
        intent = new Intent();
        intent.setClass(this, MonitorActivity.class);
        Bundle bundle=new Bundle();  
        // Passes AppConfig.userName under a key read from the ClassData string resource; userName
        // is filled in by the ClassInfo broadcast handled in NetworkReceiver.
        bundle.putString(getText(R.string.ClassData).toString(),AppConfig.userName);
        intent.putExtras(bundle);
        startActivity(intent);
        break;
        
      default:
        break;
   
    } /* End of switch */
    
  } /* End of onClick() */
  
  // 上传文件按钮点击事件的处理
  public void ClickUpload(View v) {
    // 连接网络
    if (AppConfig.connected == true) {
      // 创建上传页面
      Intent Uploadintent = new Intent();
      Uploadintent.setClass(this, UploadActivity.class);
      startActivity(Uploadintent);
    } else {
      // Without a connection only a centered long toast is shown and the upload screen is not
      // opened.
      Toast LongToast = Toast.makeText(this, LocaleStrings.getString("ConnectServer"), Toast.LENGTH_LONG);
      LongToast.setGravity(Gravity.CENTER, 0, 0);
      LongToast.show();
    }
  } /* End of ClickUpload */

  /**
   * Handles two request codes: 1 from the language screen and 171 from either camera path started
   * in onItemClick.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    // 从设置界面接收到的语言改变信息
    if (requestCode == 1) {
        // The language screen is expected to return extras containing LangID.
        Bundle bundle = data.getExtras();
        // 获得LangID
        int langID = bundle.getInt("LangID");

            LocaleStrings.getInstance();
            // The language is changed only when the returned id differs from the current one;
            // labels are refreshed in either case.
            if (langID != LocaleStrings.getLanguageId(this)) {
                int localeID = 0;
                // Maps the returned id to the index passed to setLanguage: 2052 gives 1, 1028
                // gives 2, and 1033 or any other id gives 0 with the larger title size.
                switch (langID) {
                    case 1033:
                    default:
                        localeID = 0;
                        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hm_title_tv_size_enus));
                        break;

                    case 2052:
                        localeID = 1;
                        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hm_title_tv_size_else));
                        break;

                    case 1028:
                        localeID = 2;
                        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hm_title_tv_size_else));
                        break;
                }
                LocaleStrings.getInstance();
                LocaleStrings.setLanguage(this, localeID);
            }
            refreshLabels();
            
        // If the returned bundle carries the RSWBInActivity key, the app opens the PPT show and
        // this home screen finishes.
        if(bundle.containsKey("#R#ANDROIDR_PC_T_RSWBInActivity")){
              IqApplication.openPptShow(this);
              finish();
        }

    } else if (requestCode == 171) {
      // The in-app CameraActivity reports its file through the CameraResult extra, which replaces
      // the path chosen before launch; the system camera writes to the preset photoPath instead.
      if (data != null && data.getStringExtra("CameraResult") != null) {
        photoPath = data.getStringExtra("CameraResult");
      }
      // pendingCaptureType picks the branch and is reset to -1 at once, so a later result with
      // code 171 runs neither branch until a new capture is chosen.
      if(pendingCaptureType == 1) {
        pendingCaptureType = -1;
        // Whether a capture happened is judged by the file existing on disk, not by resultCode.
        if (photoPath != null && false == "".equals(photoPath)) {
          File pictureFile = new File(photoPath);
          if (pictureFile.exists()) {
            // 图片大小
                        Point bound = BitmapLoader.getImageSize(photoPath);
            // Downscaling applies only above 960*960 = 921,600 pixels and only while
            // CameraActivity.isActive is true; smaller photos go straight to preview.
            if (bound.x * bound.y > 960 * 960) {
              if (CameraActivity.isActive) {
                int photoWidth = bound.x;
                int photoHeight = bound.y;
                float imgRatio = 1;
                // The ratio stays 1 when the height is 0, which avoids dividing by zero.
                if (bound.y > 0) {
                  imgRatio = (bound.x + 0.000f) / (bound.y + 0.000f);
                } 
                // 只限定高和宽中的一边, 以16:9的比例为基准参考值.
                if (imgRatio - ((16 + 0.000f) / (9 + 0.000f)) > 0.000001f) {
                  // Images wider than 16:9 are fixed to 1280 wide, e.g. 3000x1000 has ratio 3,
                  // giving 1280x426 after int truncation.
                  photoWidth  = 128 * 10;
                  photoHeight = (int) ((photoWidth * 1.f)/ ((imgRatio * 1.f) + 0.0f));
                } else {
                  // Other images are fixed to 720 high, e.g. 4000x3000 has ratio about 1.333,
                  // giving 960x720.
                  photoHeight = 72 * 10;
                  photoWidth  = (int) (photoHeight * ((imgRatio * 1.f) + 0.0f));
                }
                // 原始的BMP成图
                Bitmap orgBmp = BitmapLoader.decodeSampledBitmap(photoPath, 0, 0);
                // 如果原图解码成功
                if (orgBmp != null && orgBmp.isRecycled() == false) {
                  Bitmap dstBmp = BitmapLoader.scaleBitmap(orgBmp, photoWidth, photoHeight);
                  // 如果最终处理成功
                  if (dstBmp != null && dstBmp.isRecycled() == false) {
                    // If scaleBitmap returned the same object, recycling dstBmp below also frees
                    // the original, so orgBmp is recycled separately only when they differ.
                    if (orgBmp.equals(dstBmp) == false) {
                      orgBmp.recycle();
                    }
                    // The original file is deleted and the scaled bitmap is written to the same
                    // path, so the preview and any later upload see the smaller image.
                    FileCleaner.delete(pictureFile);
                    BitmapLoader.saveBitmap(photoPath, dstBmp);
                    dstBmp.recycle();
                  } else {
                    orgBmp.recycle();
                  }
                }
              }
            }
            // 显示预览
            ArrayList<String> photoPaths = new ArrayList<>();
            // The preview gets a one-item list under PhotoList; PreviewType_Key is 10 for a photo
            // here and 11 for a video below.
            photoPaths.add(photoPath);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("PhotoList",
                                      photoPaths);
            bundle.putInt("PreviewType_Key", 
                          10);
            Intent intentPhotoPreview = new Intent();
            intentPhotoPreview.setClass(HomeActivity.this, PhotoPreviewActivity.class);
            intentPhotoPreview.putExtras(bundle);
            startActivity(intentPhotoPreview);
          }
        }
      } else if(pendingCaptureType == 2) {
        // The video branch only previews; unlike photos, videos are not resized.
        pendingCaptureType = -1;
        if (videoPath != null && !"".equals(videoPath)) {
          File videoFile = new File(videoPath);
          if (videoFile.exists()) {
            // 显示预览
            ArrayList<String> videos = new ArrayList<>();
            videos.add(videoPath);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("PhotoList",
                                      videos);
            bundle.putInt("PreviewType_Key", 
                          11);
            Intent intentVideoPreview = new Intent();
            intentVideoPreview.setClass(HomeActivity.this, PhotoPreviewActivity.class);
            intentVideoPreview.putExtras(bundle);
            startActivity(intentVideoPreview);
          }
        }
      }
    } /* End of requestCode == 171 */
    super.onActivityResult(requestCode, resultCode, data);
  } /* End of onActivityResult */
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  // 解注册网络接收器
  private void unregisterNetReceiver() {
    // Guarded by the registered flag so it is safe to call from both onPause and onDestroy without
    // unregistering twice.
    if(receiver != null && receiver.registered){
      this.unregisterReceiver(receiver);
      receiver.registered = false;
    }
  }
  
  // 选择拍照或录像后启动系统相机
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // Position 0 is photo and 1 is video, matching the order of items added in onClick; the other
    // path is cleared so onActivityResult acts on one file.
    if(0 == position) {       
      pendingCaptureType = 1;
      
      videoPath = "";
      // The file name uses the current time in milliseconds, so each capture gets a new name such
      // as IMG_<millis>.jpg under the camera folder.
      photoPath = AppConfig.cameraFolder
          + "IMG_"
          + Long.toString(new Date().getTime())
          + ".jpg";
      // The target folder is created first, because the camera needs an existing directory for the
      // output file.
      File targetDir = new File(AppConfig.cameraFolder);
      if(targetDir.exists() == false) {
        targetDir.mkdirs();
      }
      File pictureFile = new File(photoPath);
      
      Intent intentCamera = new Intent();
      intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
      intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
      // EXTRA_OUTPUT tells the system camera to write the full image to this file URI.
      intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
      // Without a camera app the in-app camera takes the photo and returns it as CameraResult.
      if (intentCamera.resolveActivity(getPackageManager()) == null) {
        // The fallback keeps request code 171, so onActivityResult handles both cameras the same
        // way.
        intentCamera = new Intent(this, CameraActivity.class).putExtra("key_Media_Type", 1);
      }
      startActivityForResult(intentCamera, 171);

    } else if(1 == position) {
      pendingCaptureType = 2;
      
      photoPath = "";
      // Video files are named by the time in milliseconds with an .mp4 extension, without the IMG_
      // prefix used for photos.
      videoPath = AppConfig.videoFolder
          + Long.toString(new Date().getTime())
          + ".mp4";
      
      File targetDir = new File(AppConfig.videoFolder);
      
      if(targetDir.exists() == false) {
        targetDir.mkdirs();
      }
      // 判断文件夹是否存在，如果不存在就新建一个
      if (!targetDir.exists()) {
        // 创建文件夹
        targetDir.mkdirs();
      }
      File videoFile = new File(videoPath);
      // 直接使用系统相机 录制视频
      Intent intentVideoCamera = new Intent();
      intentVideoCamera.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
      intentVideoCamera.addCategory(Intent.CATEGORY_DEFAULT);
      intentVideoCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
      // The video capture intent is started without checking for a handling app, unlike the photo
      // path.
      startActivityForResult(intentVideoCamera, 171);

    }
    // The upload popup is dismissed after any pick, including positions other than 0 and 1.
    uploadPopup.dismiss();
  } /* End of onItemClick */

  /**
   * Receives the codes set by NetworkReceiver: 1 rechecks the server connection, 2 starts
   * downloads of pushed content, 3 opens broadcast teaching.
   */
  public final class MessageHandler extends Handler {
    /**
     * A weak reference lets a finished activity be collected even while messages are still queued;
     * handleMessage then does nothing.
     */
    private WeakReference<HomeActivity> activityRef;

        public MessageHandler(HomeActivity activity) {
        activityRef = new WeakReference<HomeActivity>(activity);
    }

    @Override
        public final void handleMessage(Message msg) {
        HomeActivity outerActivity = this.activityRef.get();
        if (null == outerActivity) {
            return;
        }
        
        switch (msg.what) {
          
          // 被踢出或服务器已退出
          case 1:
            // This goes through the enclosing instance, HomeActivity.this, but hands outerActivity
            // to checkServerConnection.
            IqApplication application = (IqApplication) HomeActivity.this.getApplication();
            // Asks the application to recheck the connection after a kick-out or server exit,
            // passing the live activity.
            application.checkServerConnection(outerActivity);
          break;
          
          // 转发学生推送的内容
          case 2:
          String extra = (String)msg.obj;
          ServerConnection serverConnection = AppSession.getInstance().connection;
          if(extra != null && serverConnection != null){
              // 发送命令
              String[] params = extra.split("@");
              // msg.obj is split on "@" and one FileDownloadTask is started per field, each given
              // the field and AppConfig.receiveFolder, e.g. "a@b" starts two tasks.
              int length = params.length;
              for (int i = 0; i < length; i++) {
                String response = params[i];
                String operCode = AppConfig.receiveFolder;
                // FileDownloadTask is an inner class of ServerConnection, so it is created through
                // the connection instance.
                ServerConnection.FileDownloadTask task = serverConnection.new FileDownloadTask();
                task.execute(response,
                             operCode);
              }
          }
          break;
          
          // 显示广播教学
          case 3:
            // Forwards to showBroadcastTeach, which acts only while
            // AppConfig.broadcastTeachPending is set.
            outerActivity.showBroadcastTeach();
          break;
          
          default:
            break;
          
        } /* End of switch */
        
    } /* End of handleMessage */
    
  } /* End of Class MessageHandler */
  
  // 处理网络服务的广播
  public final class NetworkReceiver extends BroadcastReceiver {
    /**
     * Holds the handler weakly, so the receiver does not keep it alive; if it is gone the
     * broadcast is ignored.
     */
    private WeakReference<MessageHandler> handlerRef;

    /**
     * Public so the activity can track registration and avoid registering or unregistering twice.
     */
    public boolean registered = false;

        public NetworkReceiver(MessageHandler handler) {
      this.handlerRef = new WeakReference<MessageHandler>(handler);
    }
    
    @Override    
    public final void onReceive(Context context, Intent intent) {    
      MessageHandler handler = handlerRef.get();
      if (null == handler) {
        return;
      }
      // 消息对象
      final Message msg = handler.obtainMessage();

      // Only "GolbalMessage" broadcasts are handled, matching the filter set in onResume.
      String action = intent.getAction();    
      // 判断网络广播
      if ("GolbalMessage".equals(action)) {
        // The text is read from the NetWorkMessage extra and split on "@"; the checks below are an
        // else-if chain, so the first matching marker wins.
        Bundle bundle = intent.getExtras();
        // 获取消息主体
        String message = bundle.getString("NetWorkMessage");
        // 消息主体分隔数组
        String[] params = message.split("@");
        // 被踢出或服务器已退出
        if (message.contains("#P#ANDROID_PC_S_KickOutStudent")
            || message.contains("#P#ANDROID_SELF_SERVEREXITED")) {
          // Code 1 covers both kick-out and server exit; the handler rechecks the connection
          // either way.
          msg.what = 1;
          handler.sendMessage(msg);
        } 
        // 学生推送内容
        else if (message.contains("#P#ANDROID_S_PC_StuPushContent")) {
          // Only pushes whose second "@" field is "3" are forwarded; pushes with other values are
          // dropped.
          if (params.length > 1 && "3".equals(params[1])) {
            msg.what = 2;
            StringBuilder extra = new StringBuilder();
            // Joins the first length - 3 fields with "@", dropping the last three, e.g.
            // "a@3@x@y@z" has 5 fields, so 2 are kept and msg.obj becomes "a@3".
            int extraLen = params.length - 3;
            for (int index = 0; index < extraLen; index++) {
              String response = params[index];
              extra.append(response);
              // The separator is skipped after the last kept field, at index length - 4.
              if(index != params.length - 4) {
                extra.append("@");
              }
            }
            msg.obj = extra.toString();
            handler
                .sendMessage(msg);
          }
        }
        // 设置ClassWorkUrl
        else if (message.contains("#R#ANDROIDR_PC_T_ClassInfo")) {
          // Stores everything after the first 26 characters of the message as AppConfig.userName,
          // which the screen-monitor button passes on.
          AppConfig.userName = message.substring(26, message.length());
        } 
        // 开启广播教学
        else if (message.contains("#R#ANDROIDR_PC_T_RSWBInActivity")) {
          // Code 3 makes the handler call showBroadcastTeach on the main thread.
          msg.what = 3;
          handler.sendMessage(msg);
        }
      } /* End of if ("GolbalMessage".equals(action)) */
    } /* End of onReceive(Context context, Intent intent) */  
  } /* End of Class NetworkReceiver */
  
} /* End of Class HomeActivity */
