/*
 * Forwards events from the command reader to ServerConnection's handler so listener calls run on
 * the handler's thread: a broken socket posts 1302, and each received command posts 1303 carrying
 * its text.
 */
package app.res;

import android.os.Message;
import android.util.Log;

final class TcpCmdCallback implements TcpCmdListener{
    private ServerConnection service;

    TcpCmdCallback(ServerConnection service){
        this.service=service;
    }

    @Override
    public void onSocketBreak() {
        Log.i("IQNetWorkServer","tcpCmdReiver onSocketBreak");
        service.handler.sendEmptyMessage(1302);
    }

    @Override
    public void onCommand(String re) {
        Message msg= service.handler.obtainMessage();
        msg.what=1303;
        msg.obj=re;
        service.handler.sendMessage(msg);
    }
}
