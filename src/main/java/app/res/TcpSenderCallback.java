/*
 * Handles writer events for ServerConnection: send results are only logged, while a broken send
 * socket posts 1201, which the handler turns into the listener's onSocketBreak.
 */
package app.res;

import android.util.Log;

final class TcpSenderCallback implements TcpSenderListener{

    private ServerConnection service;

    TcpSenderCallback(ServerConnection service){
        this.service=service;
    }

    @Override
    public void onSendResult(boolean flag) {
        if(flag){
            Log.i("IQNetWorkServer","tcpSender send msg success");
        }else{
            Log.i("IQNetWorkServer","tcpSender send msg fail");
        }

    }

    @Override
    public void onSocketBreak() {
        Log.i("IQNetWorkServer","tcpSender socket break!");
        service.handler.sendEmptyMessage(1201);
    }
}
