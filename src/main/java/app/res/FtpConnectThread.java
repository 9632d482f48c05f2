/*
 * Runs an FTP login on its own thread and hands the outcome to ServerConnection's handler. It logs
 * out and drops any session in the shared static ftpClient, builds a new FtpConnector from the
 * given host and the shared user and password, records the host in ftpHost, and posts message 1103
 * with arg1 1 on success or -1 on failure. The callback rides in the message, so its onFtpResult
 * runs on the handler's thread.
 */
package app.res;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

final class FtpConnectThread extends Thread{
    private ServerConnection service;
    private final String host;
    private final ServerConnection.CallbackListener callback;

    FtpConnectThread(ServerConnection service, String host, ServerConnection.CallbackListener callback){
        this.service=service;
        this.host=host;
        this.callback=callback;
    }

    @Override
    public void run() {
        super.run();
        if(ServerConnection.ftpClient !=null){
            try {
                ServerConnection.ftpClient.logout();
                ServerConnection.ftpClient =null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ServerConnection.ftpClient =new FtpConnector(host, ServerConnection.ftpUser, ServerConnection.ftpPassword);
        // ftpHost is set before login is tried, so it holds the host even when login fails;
        // downloadFile later reconnects with it.
        service.ftpHost=this.host;
        Message ftpMessage=this.service.handler.obtainMessage();
        ftpMessage.what=1103;
        try {
            ServerConnection.ftpClient.login();
            Log.i("IQNetWorkServer","ftp连接成功!");
            ftpMessage.arg1=1;
        } catch (IOException e) {
            ftpMessage.arg1=-1;
            e.printStackTrace();
            Log.i("IQNetWorkServer","ftp连接失败!");
        }
        ftpMessage.obj=this.callback;
        this.service.handler.sendMessage(ftpMessage);
    }
}
