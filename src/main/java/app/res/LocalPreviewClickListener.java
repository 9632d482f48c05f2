/*
 * Previews a local row's file: takes the preview button's tag, keeps only the text before the
 * first @, and opens that path.
 */
package app.res;

import android.view.View;

final class LocalPreviewClickListener implements View.OnClickListener {
	
	private UploadActivity activity;
	LocalPreviewClickListener(UploadActivity mActivity){
		this.activity =mActivity;
	}
	
	@Override
	public final void onClick(View v) {
		String path = (String) v.getTag(R.id.btnPreview);
		if(path==null) return;
		if("".equals(path))return;
		String[] arr = path.split("@");
		this.activity.openPreview(arr[0]);
		
	}
}
