/*
 * Queues a local row's file for upload. The part of the send button's tag before the first @ is
 * shown in a toast and appended to the activity's sender queue. The sender is then started on
 * first use, or woken otherwise.
 */
package app.res;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class LocalSendClickListener implements View.OnClickListener {
	private UploadActivity activity;
	
	LocalSendClickListener(UploadActivity mActivity){
		this.activity =mActivity;
	}
	
	@Override
	public final void onClick(View v) {
		String path = (String) v.getTag(R.id.btnSend);
		if(path==null) return;
		if("".equals(path))return;
		String[] arr = path.split("@");
		
		Toast toast=Toast.makeText(activity, LocaleStrings.getString("StartSendFile")+":"+arr[0], Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
		activity.fileSender.sendQueue.add(arr[0]);
		
        Thread.State st=activity.fileSender.getState();
        if(Thread.State.NEW.equals(st)){
        	activity.fileSender.start();
        }else{
        	if(!Thread.State.TERMINATED.equals(st)){
        		// The sender waits on its own monitor when idle, and notifyAll is only allowed
        		// while holding that monitor.
        		synchronized(activity.fileSender) {
				activity.fileSender.notifyAll();
			}
        	}
        }
	}
}
