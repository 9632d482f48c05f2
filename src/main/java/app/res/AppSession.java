/*
 * Tracks one binding to the ServerConnection service. bind passes the shared instance as the
 * callback, and the callbacks store the service object and the bound flag for other code to read.
 */
package app.res;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class AppSession implements ServiceConnection {
	public boolean bound = false;
	public ServerConnection connection;

	private AppSession(){

	}
	
	private static AppSession instance;
	
	public static AppSession getInstance(){
		if (instance == null)
		{
			synchronized (AppSession.class)
			{
				instance =  new AppSession();
			}
		}
		return instance;
	}

	public static AppSession instance() {
		return getInstance();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Only ServerConnection's LocalBinder is accepted here; its server field gives direct
		// access to the running service.
		this.connection = ((ServerConnection.LocalBinder) service).server;
		bound = true;
		Log.i("NetWorkServiceConnection", "\u8FDE\u63A5\u670D\u52A1");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// connection keeps its last reference after a disconnect, so check bound before using it.
		bound = false;
		Log.i("NetWorkServiceConnection", "\u670D\u52A1\u65AD\u5F00");
	}

	public static void bind(Context context) {
		Intent intent = new Intent(context, ServerConnection.class);
		// The connection arrives later through onServiceConnected, not by the time this call
		// returns.
		context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
	}
}
