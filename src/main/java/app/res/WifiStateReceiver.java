/*
 * Turns Wi-Fi network-state broadcasts into ConnectionListener calls. The first broadcast is
 * dropped; after that, each STATE_CHANGE intent carrying NetworkInfo triggers onConnected or
 * onDisconnected.
 */
package app.res;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Parcelable;

public final class WifiStateReceiver extends BroadcastReceiver {
   public boolean enabled = false;
   /**
    * True until the first onReceive, which is ignored whatever its action.
    */
   private boolean skipFirst = true;
   private ConnectionListener listener;

   public interface ConnectionListener {
      void onDisconnected();

      void onConnected();
   }

   public WifiStateReceiver(ConnectionListener listener) {
      this.enabled = false;
      this.listener = listener;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      if (this.skipFirst) {
         this.skipFirst = false;
      } else {
         boolean wifiStateChanged = false;
         // A WIFI_STATE_CHANGED intent only sets this flag, which skips the network branch, so no
         // listener is called.
         if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
            intent.getIntExtra("wifi_state", 0);
            wifiStateChanged = true;
         }

         if (!wifiStateChanged && "android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            Parcelable networkInfo = intent.getParcelableExtra("networkInfo");
            if (networkInfo != null) {
               // Any state other than CONNECTED, such as CONNECTING, is reported as a disconnect.
               boolean connected = ((NetworkInfo)networkInfo).getState() == NetworkInfo.State.CONNECTED;
               if (connected) {
                  if (this.listener != null) {
                     this.listener.onConnected();
                  }
               } else if (this.listener != null) {
                  this.listener.onDisconnected();
               }
            }
         }

      }
   }
}
