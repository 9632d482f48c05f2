/*
 * Turns download callbacks into messages on UpdateService.handler: -1 for failure, 1 with a
 * percentage for progress, and 2 once the file is saved.
 */
package app.res;

import android.os.Message;
import android.util.Log;

import java.io.File;

final class DownloadCallback extends TaskCallback<File>
{
  private UpdateService service;

  DownloadCallback(UpdateService service)
  {
    this.service = service;
  }

  @Override
  public final void onFailure(String msg)
  {
	  
    Log.i("UpdateService", "下载失败--->" + msg);
    this.service.handler.sendEmptyMessage(-1);
  }

  @Override
  public final void onProgress(long total, long cursize, boolean endProgess)
  {
	  
    super.onProgress(total, cursize, endProgess);
    // Multiplying by 100 before dividing keeps integer division from truncating every partial
    // download to 0; 500000 of 2000000 bytes gives 25.
    int progress = (int)(100L * cursize / total);

    Message msg = this.service.handler.obtainMessage();
    msg.what = 1;
    msg.arg1 = progress;
    this.service.handler.sendMessage(msg);
  }

  @Override
  public final void onSuccess(HttpResult<File> paramHttpResult)
  {
	 
    // apkPath is set before message 2 is sent because the handler's install step opens that path.
    this.service.apkPath = paramHttpResult.body.getAbsolutePath();
    Log.i("UpdateService", 
    	    new StringBuilder("下载成功--->").append(this.service.updatePath)
    	                                    .toString());
    this.service.handler.sendEmptyMessage(2);
  }
}
