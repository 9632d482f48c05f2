/*
 * Runs one worker thread that logs in to an FTP server, downloads the files queued in tasks one
 * head task at a time, and reports each stage to the Handler through Message.what codes. run()
 * connects through connectFtp and looks the head task's file up in fileMap, which
 * waitForRemoteFile refills through the recursive scanRemoteDir. It then hands a DownloadTask2 to
 * downloadFile, which streams the file into a .tmp file and renames it after a 2xx reply. fileMap,
 * tasks, state and lock are shared among these methods, and the head of tasks is removed by
 * whichever step finishes with it. When the queue is empty the thread waits on lock until
 * resumeThread or stopThread notifies it; stopThread's interrupt ends the loop, after which a
 * still-connected session is logged out and disconnected.
 */
package app.res;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.commons.net.ftp.FTPCommand;
import org.apache.commons.net.io.FromNetASCIIInputStream;
import org.apache.commons.net.io.SocketInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FTP下载线程
 */
public final class FtpDownloadThread extends Thread {
    private boolean running = true;
    private int counter = 0;
    private FtpConnector ftpClient;
    private String host = "";
    private String username = "";
    private String password = "";
    private int port = 21;
    /**
     * Queue of downloads; run() only ever works on index 0 and removes it from the front when
     * done, so tasks are served in list order.
     */
    public volatile CopyOnWriteArrayList<DownloadTask3> tasks = new CopyOnWriteArrayList<>();
    private Handler handler;
    private Context context;
    /**
     * Monitor shared by pauseThread, the pause waits inside downloadFile, resumeThread and
     * stopThread; every wait and notify in the class uses it, so one notifyAll wakes whichever
     * wait is active.
     */
    private Object lock = new Object();
    private boolean pending = false;
    /**
     * Set true when the thread waits for an empty queue or during a paused directory creation, and
     * cleared by resumeThread.
     */
    private volatile boolean paused = false;
    private int connectRetries = 0;
    /**
     * Read by downloadFile: PAUSE makes it wait on lock before creating the directory or writing
     * the next chunk, CANCEL aborts the transfer.
     */
    private DownloadState state = DownloadState.IDLE;
    private int waitRetries = 0;//等待FTP目录中出现目标文件的次数
    /**
     * Maps a bare file name to the entry and directory where the scan found it; it is kept between
     * tasks, so a later task can be matched from an earlier scan without a new listing.
     */
    private Map<String, RemoteFileEntry> fileMap = new HashMap<>();

    /**
     * Stores the credentials and builds the FtpConnector; no network access happens until run()
     * calls connectFtp.
     */
    public FtpDownloadThread(String host, String username, String password, Handler handler, Context context) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.port = 11088;
        this.handler = handler;
        this.context = context;
        ftpClient = new FtpConnector(this.host, this.username, this.password);
    }

    @Override
    public final void run() {
        super.run();
        running = true;
        try {
            // Each pass of the loop handles only the head of tasks (index 0). Every outcome
            // removes that head, except an interrupt, so the same task would be retried on the
            // next pass.
            out:
            while (true) {
                //线程被打断，直接抛异常结束
                if (interrupted()) throw new InterruptedException();

                //连接ftp服务
                connectRetries = 0;
                // At most MAXRETRIES + 1 login attempts, one second apart; it returns at once if
                // the session is already connected or the thread is interrupted.
                connectFtp();

                //ftp未连接服务端成功, 发送登录失败通知
                if (!isFtpConnected()) {
                    Message message = handler.obtainMessage();
                    // -10 reports the failed login; the loop ends, and the logout step after it is
                    // skipped because the session is not connected.
                    message.what = -10;
                    message.obj = this;
                    handler.sendMessage(message);
                    break out;
                }

                //ftp连接服务端成功，发送登录成功通知
                Message message = handler.obtainMessage();
                // 10 is sent on every pass, not only the first, since each pass goes through
                // connectFtp, which does nothing on a live connection.
                message.what = 10;
                message.obj = this;
                handler.sendMessage(message);

                //ftp线程被打断，直接结束
                if (interrupted()) break out;

                //检查任务列表中有无任务
                DownloadTask2 task2 = null;
                if (tasks.size() > 0) {
                    DownloadTask3 task3 = tasks.get(0);
                    // Gives each head task its own two rescans in waitForRemoteFile.
                    waitRetries = 0;

                    //检查远程服务器中有无目标文件
                    boolean foundRemoteFile = waitForRemoteFile(task3);

                    //确认FTP端是否存在任务对应的文件
                    if (!foundRemoteFile) { //在FTP端无法找到任务相应的文件
                        Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】在ftp文件列表中找不到目标文件【%s】，下载取消 ", getName(), task3.fileName));
                        // The missing task is dropped, and -11 reports it with the original
                        // DownloadTask3.
                        tasks.remove(0);
                        Message message2 = handler.obtainMessage();
                        message2.what = -11;
                        message2.obj = task3;
                        handler.sendMessage(message2);
                    } else { //在FTP端找到任务相应的文件
                        String localDirectory = task3.localDir;
                        String fileName = task3.fileName;

                        //确认本地目录结尾是否包含文件分隔符
                        if (!File.separator.equals(localDirectory.substring(localDirectory.length() - 1)))//如果本地目录结尾缺少文件分隔符
                            localDirectory = String.valueOf(localDirectory) + File.separator;

                        // Example: localDir "downloads" and fileName "a.txt" give
                        // "downloads/a.txt" on Android, where File.separator is "/".
                        File targetFile = new File(String.valueOf(localDirectory) + fileName);
                        //确认目标目录中目标文件是否存在
                        if (targetFile.exists() && !task3.overwrite) {//目标文件存在,但是不覆盖(同名文件直接舍弃)
                            Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】：目标文件【%s】存在，下载取消 ", getName(), task3.fileName));
                            // A skipped task is removed without any message to the handler.
                            tasks.remove(0);
                        } else {//目标文件不存在,或者存在但是强制覆盖
                            Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】: 目标文件【%s】不存在，任务接受 ", getName(), task3.fileName));
                            // The key is present here, because waitForRemoteFile returns true only
                            // after finding it with a size above zero.
                            RemoteFileEntry remoteFileEntry = fileMap.get(task3.fileName);
                            FtpFileEntry file = remoteFileEntry.file;
                            // Copies the task's identity fields and attaches the remote directory
                            // and FtpFileEntry found by the scan.
                            task2 = new DownloadTask2();
                            task2.fileName = file.name;
                            task2.remoteDir = remoteFileEntry.remoteDir;
                            task2.ftpFile = file;
                            task2.taskId = task3.taskId;
                            task2.localDir = task3.localDir;
                            task2.tag = task3.tag;
                            task2.index = task3.index;
                        }
                    }

                    //线程被打断时，结束下载
                    if (interrupted()) break out;

                    if (null != task2) {
                        try {
                            Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】在ftp文件列表中找到目标文件【%s】，开始下载 ", getName(), task3.fileName));
                            // downloadFile removes the head itself for every outcome it reports;
                            // only an IOException comes back here.
                            downloadFile(task2);
                        } catch (IOException e3) {
                            Log.e("FTPDownloadThread", String.format("线程【%s】下载文件【%s】发生异常：【%s】", getName(), task2.fileName, Log.getStackTraceString(e3)));
                            // -16 marks the transfer as broken off; the partial .tmp file stays on
                            // disk.
                            task2.result = DownloadResult.Download_From_Break_Failed;
                            if (tasks.size() > 0) tasks.remove(0);
                            Message message2 = handler.obtainMessage();
                            message2.what = -16;
                            message2.obj = task2;
                            handler.sendMessage(message2);
                        }
                    }
                } else {
                    //没有任务，则休眠
                    Message message2 = handler.obtainMessage();
                    // 31 reports that the queue is empty just before the thread waits.
                    message2.what = 31;
                    message2.obj = this;
                    handler.sendMessage(message2);
                    // Unless a task came meanwhile, this blocks on lock until resumeThread or
                    // stopThread calls notifyAll. An interrupt during the wait throws
                    // InterruptedException and ends run().
                    pauseThread();
                    Log.i("FTPDownloadThread", String.format("线程【%s】被唤醒，开始检查任务列表...", getName()));
                }
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            Log.e("FTPDownloadThread", String.format("线程【%s】收到InterruptedException: 【%s】，线程结束", getName(), Log.getStackTraceString(ie)));
        }
        // Reached after a break out or an InterruptedException; it logs out only while the control
        // socket is still connected, then drops ftpClient.
        if (null != ftpClient) {
            if (isFtpConnected()) {
                try {
                    FtpConnector connector = ftpClient;
                    if (connector.client != null) {
                        // Sends the command and then closes the connection; an IOException from
                        // either is only logged.
                        connector.client.sendCommand(FTPCommand.getCommand(7), null);
                        connector.client.disconnect();
                        Log.i(connector.getClass().getSimpleName(), "ftp 登出");
                    }
                    Log.e("FTPDownloadThread", String.format("线程【%s】成功登出", getName()));
                } catch (IOException e3) {
                    e3.printStackTrace();
                    Log.e("FTPDownloadThread", String.format("线程【%s】关闭ftp连接失败，失败原因：【%s】", getName(), Log.getStackTraceString(e3)));
                }
                ftpClient = null;
            }
        }
    }


    /**
     * Returns true only when fileMap holds task3.fileName with a size above zero. The first check
     * uses fileMap as earlier scans left it. If that fails, each retry sleeps one second,
     * reconnects if needed, clears fileMap and rescans task3.remotePath, at most twice since run()
     * resets waitRetries to 0. With no match it gives up after about two seconds plus two
     * listings.
     */
    private boolean waitForRemoteFile(DownloadTask3 task3) {
        boolean foundTargetFile = fileMap.containsKey(task3.fileName);
        if (foundTargetFile) {//检查文件大小
            FtpFileEntry ftpFile = fileMap.get(task3.fileName).file;
            foundTargetFile = (ftpFile.size > 0);
        }
        // An interrupt is kept set, so run() sees it at its next check.
        while (!foundTargetFile && waitRetries < 2 && !isInterrupted()) {
            try {//休眠1秒，尝试重新遍历FTP端文件列表中有无相应目标文件
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {
                interrupt();
            }
            ++waitRetries;
            Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】在ftp文件列表中找不到目标文件【%s】，开始刷新ftp文件列表 ，重试第【%d】次", getName(), task3.fileName, waitRetries));

            if (!isFtpConnected()) connectFtp();//连接到ftp服务端

            //开始遍历远程ftp文件列表
            fileMap.clear();
            scanRemoteDir(fileMap, ftpClient, task3.remotePath);
            foundTargetFile = fileMap.containsKey(task3.fileName);
            if (foundTargetFile) {//检查文件大小
                FtpFileEntry ftpFile = fileMap.get(task3.fileName).file;
                foundTargetFile = (ftpFile.size > 0);
            }
        }
        return foundTargetFile;
    }

    /**
     * Tries to log in while the thread is not interrupted and connectRetries is at most
     * MAXRETRIES. With MAXRETRIES 5 and the count reset to 0 by run(), that allows six attempts
     * one second apart. Any exception from login counts as one failure, and the method returns as
     * soon as isFtpConnected is true.
     */
    private void connectFtp() {
        while (!isInterrupted() && connectRetries <= MAXRETRIES) {
            if (!isFtpConnected()) {
                try {
                    ftpClient.login();
                    Log.i("FTPDownloadThread", String.format("ftp下载线程【%s】成功连接ftp服务端...", getName()));
                    connectRetries = 0;
                } catch (SocketTimeoutException te) {
                    ++connectRetries;
                    te.printStackTrace();
                    Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】无法连接ftp服务端 ，原因【%s】", getName(), Log.getStackTraceString(te)));
                } catch (SocketException se) {
                    ++connectRetries;
                    se.printStackTrace();
                    Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】无法连接ftp服务端 ，原因【%s】", getName(), Log.getStackTraceString(se)));
                } catch (IOException ioe) {
                    ++connectRetries;
                    ioe.printStackTrace();
                    Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】无法连接ftp服务端 ，原因【%s】", getName(), Log.getStackTraceString(ioe)));
                }catch (Exception e) {
                    ++connectRetries;
                    e.printStackTrace();
                    Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】无法连接ftp服务端 ，原因【%s】", getName(), Log.getStackTraceString(e)));
                }
            }
            // Also the exit when the session was already connected on entry, so a call on a live
            // connection makes no attempt.
            if (isFtpConnected()) return;
            Log.e("FTPDownloadThread", String.format("ftp下载线程【%s】无法连接ftp服务端 ，重试次数【%d】", getName(), connectRetries));
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
                // Restores the flag so the loop condition stops further retries.
                interrupt();
            }
        }
    }
    /**
     * Makes sure the local directory exists, opens a data connection for the remote file, and
     * writes the stream into a .tmp file that is renamed to the target after a 2xx reply. Each
     * outcome except the early return on interrupt removes the head of tasks and sends one handler
     * message: -12, -17, 20, 1, -13 or -16. An IOException during the transfer closes the socket
     * and file and is thrown on to run().
     */
    private void downloadFile(DownloadTask2 task2) throws IOException {

        //确认本地目录存在
        File localDirFile = new File(task2.localDir);
        int retries = 0;
        // Up to ten mkdirs attempts 100 ms apart, so about one second before giving up.
        while (!localDirFile.exists() && retries < 10 && !isInterrupted()) {
            // A PAUSE here waits on lock until resumeThread or stopThread notifies it.
            if (DownloadState.PAUSE.equals(state)) {
                synchronized (lock) {
                    try {
                        paused = true;
                        Log.i("FTPDownloadThread", String.format("线程【%s】休眠，文件：【%s】暂停创建目录....", getName(), task2.fileName));
                        lock.wait();
                        Log.i("FTPDownloadThread", String.format("线程【%s】苏醒，文件：【%s】继续创建目录....", getName(), task2.fileName));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupt();
                        Log.i("FTPDownloadThread", String.format("线程【%s】被唤醒，文件：【%s】继续创建目录....", getName(), task2.fileName));
                    }
                }
            }
            localDirFile.mkdirs();
            ++retries;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e4) {
                e4.printStackTrace();
                interrupt();
            }
        }

        // An interrupt leaves the task queued and sends nothing; run() ends at its next
        // interrupted() check.
        if(isInterrupted())return;

        //判断本地目录是否存在
        if (retries >= 10 && !localDirFile.exists()) {
            running = false;
            Log.e("FTPDownloadThread", String.format("线程【%s】无法下载文件：【%s】，创建下载目录失败", getName(), task2.ftpFile.name));
            task2.result = DownloadResult.DS_CreateDownloadDirFailed;
            if (tasks.size() > 0) tasks.remove(0);
            Message message = handler.obtainMessage();
            message.what = -12;
            message.obj = task2;
            handler.sendMessage(message);
            return;
        }

        Log.i("FTPDownloadThread", String.format("文件：【%s】开始下载，线程名：【%s】....", task2.fileName, getName()));
        boolean isSuccess = false;

        InputStream ftpInputStream = null;

        //确认FTP路径结尾是否包含分隔符"\\"
        String remotePath = task2.remoteDir;
        // Remote paths are joined with a backslash, so remoteDir "\logs/day1" and name "a.bin"
        // give "\logs/day1\a.bin".
        if (!"\\".equals(remotePath.substring(remotePath.length() - 1)))//如果ftp路径结尾缺少"\\"
            remotePath = String.valueOf(remotePath) + "\\";
        String fileName = task2.ftpFile.name;

        //FTP指定文件
        String ftpFile = String.valueOf(remotePath) + fileName;

        //确认本地目录结尾是否包含文件分隔符
        String localDirectory = task2.localDir;
        //如果本地目录结尾缺少文件分隔符
        if (!File.separator.equals(localDirectory.substring(localDirectory.length() - 1)))
            localDirectory = String.valueOf(localDirectory) + File.separator;

        //保存文件（.tmp为后缀的“临时文件”）
        int dotIndex = fileName.lastIndexOf(".");
        // Only the last extension is replaced: "a.b.bin" becomes "a.b.tmp", and a name without a
        // dot such as "readme" becomes "readme.tmp".
        String tmpFile = String.valueOf(localDirectory)
                + (dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName) + ".tmp";

        //下载完成后，.tmp文件重命名为目标文件
        String targetFile = String.valueOf(localDirectory) + fileName;

        //文件总大小
        long totalSize = task2.ftpFile.size;

        //远程文件大小为0，则下载取消
        if (totalSize <= 0) {
            Log.e("FTPDownloadThread", String.format("线程【%s】无法下载文件：【%s】, 文件大小为0", getName(), task2.ftpFile.name));
            DownloadTask3 task3 = tasks.get(0);
            if (tasks.size() > 0) tasks.remove(0);
            Message message = handler.obtainMessage();
            // -17 carries the head DownloadTask3, not task2.
            message.what = -17;
            message.obj = task3;
            handler.sendMessage(message);
            return;
        }

        //文件已经下载的字节数
        long existedSize = task2.downloaded;
        File lf = null;
        OutputStream out = null;
        lf = new File(tmpFile);
        File ft = new File(targetFile);
        // A download from zero truncates the .tmp file; a nonzero downloaded count appends to it
        // and hands the count to the session as restartOffset.
        if (0 == existedSize) {
            out = new FileOutputStream(lf);
        } else {
            out = new FileOutputStream(lf, true);
            FtpSession2 ftpSession = this.ftpClient.client;
            if (existedSize >= 0L) ftpSession.restartOffset = existedSize;
        }

        FtpSession2 session = this.ftpClient.client;

        Socket dataSocket = null;
        try {
            // A null socket leaves ftpInputStream null, so no bytes are copied and the read loop
            // is skipped.
            dataSocket = session.openDataSocket(FTPCommand.getCommand(13), ftpFile);
            if (dataSocket != null) {
                InputStream ftpIn = dataSocket.getInputStream();
                // With bufferedMode 0 the stream is buffered with the session's buffer size and
                // passed through FromNetASCIIInputStream, which turns network line endings into
                // local ones; otherwise bytes pass through unchanged.
                if (session.bufferedMode == 0) {
                    ftpIn = new BufferedInputStream(ftpIn, session.bufferSize);
                    ftpIn = new FromNetASCIIInputStream(ftpIn);
                }
                // SocketInputStream closes the data socket when the stream is closed, so one close
                // below releases both.
                ftpInputStream = new SocketInputStream(dataSocket, ftpIn);
            }

            int bufferSize = 8192;
            byte[] bytes = new byte[bufferSize];
            int c;

            // Progress is counted in hundredths of the file: 250000 bytes gives step 2500, so
            // 130000 bytes read is progress 52. Files under 100 bytes use step 1, so their
            // progress counts bytes. progress1 starts from the resumed count, so no message
            // repeats an earlier value.
            long step = Math.max(totalSize / 100L, 1L);
            int progress1 = (int) (existedSize / step);

            //开始下载
            if (null != ftpInputStream){
                while ((c = ftpInputStream.read(bytes)) != -1 && !isInterrupted()) {
                    // Cancel is checked once per chunk; the chunk just read is discarded and the
                    // .tmp file is kept.
                    if (DownloadState.CANCEL.equals(state)) {
                        ftpInputStream.close();
                        out.close();
                        FtpConnector connector = this.ftpClient;
                        // Consumes the server's reply for this transfer before the method returns.
                        connector.client.getReplyCode(); //读取服务端应答
                        //下载取消通知
                        task2.result = DownloadResult.DS_Cancel;
                        task2.message = "停止";
                        if (tasks.size() > 0) tasks.remove(0);
                        Message message = handler.obtainMessage();
                        message.what = 20;
                        message.obj = task2;
                        handler.sendMessage(message);
                        Log.e("FTPDownloadThread", String.format("由于用户取消，线程【%s】停止下载文件【%s】...", getName(), task2.fileName));
                        return;//结束本次下载
                    }
                    // The pause comes after a chunk is read, and that chunk is written once the
                    // wait ends.
                    if (DownloadState.PAUSE.equals(state)) { //如果用户暂停下载，则线程暂停
                        Log.e("FTPDownloadThread", String.format("由于用户暂停，线程【%s】暂停下载文件【%s】...", getName(), task2.fileName));
                        synchronized (lock) {
                            try {
                                Log.i("FTPDownloadThread", String.format("线程【%s】休眠，文件：【%s】下载暂停....", getName(), task2.fileName));
                                lock.wait();
                                Log.i("FTPDownloadThread", String.format("线程【%s】苏醒，文件：【%s】下载继续....", getName(), task2.fileName));
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                                interrupt();
                                Log.i("FTPDownloadThread", String.format("线程【%s】被唤醒，文件：【%s】继续下载....", getName(), task2.fileName));
                            }
                        }
                    }
                    out.write(bytes, 0, c);
                    existedSize += c;

                    //更新已下载的字节数
                    task2.downloaded = existedSize;
                    int progress = (int) (existedSize / step);
                    // Messages go out only when the integer progress rises, so there are about a
                    // hundred per file, while the log line below runs on every chunk.
                    if (progress > progress1) { //下载进度增加，发送进度通知
                        progress1 = progress;
                        task2.progress = progress1;
                        Message message = handler.obtainMessage();
                        message.what = 30;
                        message.obj = task2;
                        handler.sendMessage(message);
                    }
                    Log.i("FTPDownloadThread", String.format("线程【%s】，文件【%s】下载进度【%d】", getName(), task2.fileName, task2.progress));

                }
            }else isSuccess = ((null != ftpInputStream));
        } catch (IOException e) {
            // The local file and the data connection are closed before the error is passed on.
            if (dataSocket != null) dataSocket.close();
            out.close();
            throw e;
        }



        //关闭文件流
        if (null != ftpInputStream) ftpInputStream.close();
        out.close();

        int replyCode;
        replyCode = this.ftpClient.client.getReplyCode();
        // Success rests only on a 2xx reply code, such as 226 after a complete transfer; the byte
        // count is not compared with totalSize.
        isSuccess = (replyCode >= 200 && replyCode < 300);


        Message message = handler.obtainMessage();
        // The head is removed before the outcome is known, so each branch below ends the task.
        if (tasks.size() > 0) tasks.remove(0);
        if (isSuccess) {
            task2.message = "验证中";
            // The .tmp file takes the target name only after a 2xx reply.
            lf.renameTo(ft);
            task2.message = "下载完毕";
            task2.result = DownloadResult.DS_Completed;
            Log.i("FTPDownloadThread", String.format("线程【%s】,文件【%s】下载完成...", getName(), task2.fileName));
            message.what = 1;
            message.obj = task2;
            handler.sendMessage(message);
        } else {
            // A null stream means no data socket was opened; otherwise the copy ran but the reply
            // was not 2xx.
            if (null == ftpInputStream) {
                task2.result = DownloadResult.DS_OpenFTPInputStreamFailed;
                Log.i("FTPDownloadThread", String.format("线程【%s】,文件【%s】下载失败，打开ftp输入流失败...", getName(), task2.fileName));
                message.what = -13;
                message.obj = task2;
                handler.sendMessage(message);
            } else {
                task2.result = DownloadResult.Download_From_Break_Failed;
                Log.i("FTPDownloadThread", String.format("线程【%s】,文件【%s】下载失败，文件下载完成，但是与ftp上的文件不对应...", getName(), task2.fileName));
                message.what = -16;
                message.obj = task2;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Walks remotePath depth first and records every plain file in fileMap under its bare name,
     * along with the directory it was found in. Entries of type 1 are directories, and "." and
     * ".." are skipped. The first directory holding a given name wins, so a same-named file found
     * later in the walk is ignored. A listing that throws is logged and treated like an empty one.
     */
    private void scanRemoteDir(Map<String, RemoteFileEntry> fileMap, FtpConnector ftpInstance, String remotePath) {
        FtpFileEntry[] allFiles = null;
        try {
            FtpSession2 session = ftpInstance.client;
            allFiles = session.listDirectory(remotePath).getFiles(FtpFileFilters.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (allFiles != null && allFiles.length > 0) {
            for (int i = 0; i < allFiles.length; i++) {
                // An interrupt stops the walk and leaves fileMap partly filled.
                if (isInterrupted()) return;
                FtpFileEntry ftpFile = allFiles[i];
                if (ftpFile.type == 1) {//目录，递归遍历整个目录的文件列表
                    if (!ftpFile.name.equals(".") && !ftpFile.name.equals("..")) {//排除当前目录(.)和父目录(..)
                        //构建当前folder路径
                        String subDir;
                        // From the root "\" a child becomes "\logs"; below the root children are
                        // joined with "/", so "\logs" plus "day1" gives "\logs/day1".
                        if (!"\\".equals(remotePath)) {//非根目录"\\"时用"/"连接子目录名
                            subDir = String.valueOf(remotePath) + "/" + ftpFile.name;
                        } else {
                            subDir = String.valueOf(remotePath) + ftpFile.name;
                        }
                        scanRemoteDir(fileMap, ftpInstance, subDir);
                    }
                } else {//文件
                    if (!fileMap.containsKey(ftpFile.name)) {
                        RemoteFileEntry remoteFileEntry = new RemoteFileEntry();
                        remoteFileEntry.file = ftpFile;
                        remoteFileEntry.remoteDir = remotePath;
                        fileMap.put(ftpFile.name, remoteFileEntry);
                    }
                }
            }
        } else {
            Log.e("FTPDownloadThread", String.format("线程【%s】：远程目录【%s】下找不到文件列表", getName(), remotePath));
        }
    }

    /**
     * A call on a thread that has already terminated has no effect.
     */
    public final void stopThread() {
        // The interrupt is set first and notifyAll follows. A thread waiting or sleeping sets it
        // again where it catches the InterruptedException, so run()'s next check stops it.
        if (!Thread.State.TERMINATED.equals(getState())) {
            interrupt();
            synchronized (lock) {
                Log.i("FTPDownloadThread", String.format("线程【%s】停止", getName()));
                lock.notifyAll();
            }
        }
    }

    /**
     * Waits on lock only if tasks is still empty once the lock is held. A wake-up from
     * resumeThread or stopThread returns to run(), which looks at tasks again. An
     * InterruptedException from the wait passes to run() and ends it.
     */
    private void pauseThread() throws InterruptedException {
        paused = true;
        if (!Thread.State.TERMINATED.equals(getState())) {
            synchronized (lock) {
                Log.i("FTPDownloadThread", String.format("线程【%s】进入休眠", getName()));
                if (tasks.isEmpty()) lock.wait();
            }
        }
    }

    /**
     * Wakes every wait on lock: the idle wait in pauseThread and the pause waits in downloadFile
     * alike.
     */
    public final void resumeThread() {
        paused = false;
        if (!Thread.State.TERMINATED.equals(getState())) {
            synchronized (lock) {
                Log.i("FTPDownloadThread", String.format("线程【%s】苏醒", getName()));
                lock.notifyAll();
            }
        }
    }

    /**
     * Connected means the session's control socket exists and reports isConnected.
     */
    private boolean isFtpConnected() {
        FtpSession2 session = this.ftpClient.client;
        return !(null == session.socket || !session.socket.isConnected());
    }

    /**
     * Lets connectFtp make six attempts, for counts 0 through 5.
     */
    private static final int MAXRETRIES = 5;
}
