/*
 * Image viewer that pages through the URLs passed in the "image_urls" extra, one
 * ImageDetailFragment per page, and keeps a "current / total" indicator in step with the pager.
 * While the app is connected, it listens between onResume and onPause for "GolbalMessage"
 * broadcasts. KickOutReceiver turns matching network messages into codes 1 and 2 for
 * ActivityHandler, which then rechecks the server connection or opens the PPT show and closes this
 * screen. Both helpers reach their target through a WeakReference and drop the work if it has been
 * collected.
 */
package app.res;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class ImageDetailActivity extends BaseActivity{
	
	private PagerView pager;
	private TextView indicator;
	private int currentPosition;
	private KickOutReceiver kickOutReceiver;
	private ActivityHandler handler = null;
	
	@Override
	public void onCreate(Bundle paramBundle){
				
			ImageDetailActivity activity = this;
		
			super.onCreate(paramBundle);
			requestWindowFeature(1);
			getWindow().setFlags(1024, 1024);
			setContentView(MulticastClient.LayoutResources.image_detail_pager);
			
			
			handler = new ActivityHandler(this);
				
			// The start page comes from the "image_index" extra and defaults to 0; a saved state,
			// read further down, overrides it.
			currentPosition = getIntent().getIntExtra("image_index", 0);
			
			String[] urls = getIntent().getStringArrayExtra("image_urls");	
			
			pager = (PagerView)findViewById(MulticastClient.GestureDetector2.pager);
			ImagePagerAdapter adapter = new ImagePagerAdapter(this.fragmentManager, urls);
			pager.setAdapter(adapter);


			this.indicator = (TextView)findViewById(MulticastClient.GestureDetector2.indicator);
			// Formats the indicator string with a 1-based page number and the adapter's page
			// count.
			String text = getString(MulticastClient.UdpTarget.viewpager_indicator,
									new Object[] {Integer.valueOf(1), Integer.valueOf(pager.adapter.getCount())});
			indicator.setText(text);
			
			 pager.setOnPageChangeListener(new PageContainer.PageChangeListener(){
				  
				  @Override
				  public final void onPageSelected(int pageindex){
					 
					  // pageindex is 0-based, so the third page of five shows as 3 and 5.
					  String text = activity.getString(MulticastClient.UdpTarget.viewpager_indicator, 
							  						   new Object[] { Integer.valueOf(pageindex + 1), 
							  									  Integer.valueOf(activity.pager.adapter.getCount()) 
							  									});
					  activity.indicator.setText(text);
				  }
			  });

			// A restored instance resumes at the page saved in onSaveInstanceState instead of the
			// one from the intent.
			if (paramBundle != null) {
				this.currentPosition = paramBundle.getInt("STATE_POSITION");
			}
			pager.setCurrentItem(this.currentPosition);
			((IqApplication)getApplication()).activityRefs.put(toString(), new SoftReference<>(this)); 
	}
	  
	@Override
	public void onSaveInstanceState(Bundle paramBundle){ 
		paramBundle.putInt("STATE_POSITION", this.pager.currentItem); 
	} 
	  
	@Override
	public void onBackPressed(){  
		finish();
	}  
	  
	@Override
	protected void onDestroy(){ 
		super.onDestroy();
	} 

	@Override
	protected void onPause() {
		// The registered flag keeps unregisterReceiver from being called on a receiver that was
		// never registered, as when onResume took the not-connected path.
		if ((this.kickOutReceiver != null) && (this.kickOutReceiver.registered)) {
			unregisterReceiver(this.kickOutReceiver);
			this.kickOutReceiver.registered = false;
		}
	     super.onPause();
	}
	  
	@Override
	protected void onResume(){  
		// When the app is not connected, no receiver is registered and the application's
		// connection check runs instead.
		if (!AppConfig.connected) {
	    	Application application = getApplication();
	    	((IqApplication)application).checkServerConnection(this);
	    	
	    } else {
	    	
			if (this.kickOutReceiver == null) {
				this.kickOutReceiver = new ImageDetailActivity.KickOutReceiver(this.handler);
			}
			// Registering only while the flag is false keeps a second onResume from registering
			// the same receiver twice.
			if (!this.kickOutReceiver.registered) {
				IntentFilter localIntentFilter = new IntentFilter();
				localIntentFilter.addAction("GolbalMessage");
				// On Android 13 and later the receiver is registered as not exported, so
				// broadcasts from other apps are not delivered to it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(this.kickOutReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(this.kickOutReceiver, localIntentFilter);
				}
				this.kickOutReceiver.registered = true;
			}
		}
		super.onResume();
	} 
	  
	@Override
	protected void onStart(){  
			super.onStart();
	}  
	  
	@Override
	protected void onStop(){  
			super.onStop();
	}  
	
	  final class ImagePagerAdapter extends PagerAdapterBase{
		  
		private String[] imageUrls;
		 
		public ImagePagerAdapter(FragmentManager manager, String[] paramArrayOfString){
			super(manager);
			this.imageUrls = paramArrayOfString;
		}

		@Override
		public final int getCount() {
			
			// A null URL array gives an empty pager instead of throwing.
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public final Fragment getItem(int pageindex){ 
			
		    // Each call builds a fresh fragment that carries only its URL, under the "url" key.
		    String url = this.imageUrls[pageindex]; 
		    
		    Fragment fragment = new ImageDetailFragment(); 
		    Bundle bundle = new Bundle(); 
		    bundle.putString("url", url); 
		   

		    // The arguments are attached only while the new fragment's index is negative; any
		    // other index throws.
		    if (fragment.index >= 0) {
		        throw new IllegalStateException("Fragment already active");
		    }
		    fragment.arguments = bundle;

		    return fragment; 
		}
	}
	  public final class KickOutReceiver extends BroadcastReceiver{  
		    	
		    private WeakReference<ImageDetailActivity.ActivityHandler> handlerRef;  
		    public boolean registered = false;  
		   
		    public KickOutReceiver(ImageDetailActivity.ActivityHandler handler){  
		        this.handlerRef = new WeakReference<>(handler);  
		    }  
		      
		    @Override
		    public final void onReceive(Context context, Intent intent)
		    {  
		      String msg;  
		      
		      // Drops the broadcast if the handler has already been collected.
		      ImageDetailActivity.ActivityHandler handler = this.handlerRef.get();  
		      if (handler == null) {
		        return;  
		      }

		    
		      Message message = handler.obtainMessage();  

		      if ("GolbalMessage".equals(intent.getAction())){
		          Bundle extra = intent.getExtras();  
		          // Expects the broadcast to carry a "NetWorkMessage" string; the command markers
		          // are matched as substrings anywhere in it.
		          msg = extra.getString("NetWorkMessage");  
		         
		          // A kick-out or server-exited message maps to code 1, and an RSWBInActivity
		          // message maps to code 2; anything else is ignored.
		          if ((msg.contains("#P#ANDROID_PC_S_KickOutStudent")) || (msg.contains("#P#ANDROID_SELF_SERVEREXITED")))
		          {  
		            message.what = 1;  
		            handler.sendMessage(message);  
		          }
		          else if (msg.contains("#R#ANDROIDR_PC_T_RSWBInActivity"))
		          {
		            message.what = 2;
		            handler.sendMessage(message);
		          }
		      }
		    }  
		  }  

	 public final class ActivityHandler extends Handler{  
		    private WeakReference<ImageDetailActivity> activityRef;  
		  
		    public ActivityHandler(ImageDetailActivity activity){  
		      this.activityRef = new WeakReference<>(activity);  
		    }  
		  
		    @Override
		    public final void handleMessage(Message paramMessage){  
		      // The activity is held weakly, so messages that arrive after it is collected are
		      // dropped.
		      Activity activity = this.activityRef.get();  
		      if (activity == null) {
		          return;  
		      }
		      
		      switch (paramMessage.what) {  
		      case 1: 
		    	  Application application = getApplication();
		    	  ((IqApplication)application).checkServerConnection(activity);
		    	  break;  
		      // Code 2 hands over to the PPT show and closes this viewer, while code 1 above only
		      // rechecks the connection and leaves the viewer open.
		      case 2: 
		    	  getApplication();
		    	  IqApplication.openPptShow(activity);
		    	  activity.finish();
		    	  break;


		      default: 
		          break;  
		      }  
		    }  
		  }  

}
