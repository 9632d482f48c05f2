package app.res;

import com.veldarel.imagecache.R;

public final class CameraIds implements CameraIdsSource {

	public static final int

	rltRoot_Camera = R.id.rltRoot_Camera,
			rltToolBar_Camera = R.id.rltToolBar_Camera,
			imgvFlashLight_Camera = R.id.imgvFlashLight_Camera,
			imgvChangeCamera_Camera = R.id.imgvChangeCamera_Camera,
			action_settings = R.id.action_settings,
			MarkOperateMode = R.id.MarkOperateMode,
			galleyItem = R.id.galleyItem,
			galleyItem_Index = R.id.galleyItem_Index,

			srfvCanvas_Camera = R.id.srfvCanvas_Camera,
			rltMainRoot_Camera = R.id.rltMainRoot_Camera,
			btnTakePic_Camera = R.id.btnTakePic_Camera,
			btnFlashLight_Camera = R.id.btnFlashLight_Camera,
			btnChangeCamera_Camera = R.id.btnChangeCamera_Camera,
			txtvCancel_Camera = R.id.txtvCancel_Camera,
			imgvCancel_Camera = R.id.imgvCancel_Camera,
			view_focus = R.id.view_focus,
			imgvTakePic_Camera = R.id.imgvTakePic_Camera,
			imgvRecordVideo_Camera = R.id.imgvRecordVideo_Camera,
			imgvChangeFunc_Camera = R.id.imgvChangeFunc_Camera,
			txtvRecordTime_Camera = R.id.txtvRecordTime_Camera,
			ivPic = R.id.ivPic,
			lstvTeaching = R.id.lstvTeaching,
			teaching_list_item_textview = R.id.teaching_list_item_textview,
			iqclass_dialog_loading_name = R.id.iqclass_dialog_loading_name,
			iqclass_dialog_progressLinear = R.id.iqclass_dialog_progressLinear;

	private Payload payload;

	public FrameSource2 source; // frame source

	private PendingRequest request;

	private long frameCount;

	public Logger logger;

	public CameraIds() {
	}
	
	public CameraIds(Payload payload,FrameSource2 source){
		
		frameCount = 0;
		request = new PendingRequest();
		logger = Logger.getLogger(getClass().getName());
		this.payload=payload;
		this.source=source;
	}

	@Override
	public final void close() {
		source.release();
		if (Logger.isEnabled()) {
			int level = 0;
			logger.print("Media capture stream closed", level);
		}
	}

	/**
	 * Returns the same PendingRequest object on every call, so each call overwrites the
	 * previous result; a caller must use the fields before asking for the next one.
	 */
	@Override
	public final PendingRequest nextRequest() throws MediaException {
		Frame frame = source.nextFrame();
		// A null frame from the source ends the stream and is passed on as null, not as an
		// error.
		if (frame == null)
			return null;

		request.tag = frame.data;
		// retryCount carries the frame's byte length, and is 0 when the frame has no data.
		request.retryCount = (frame.data != null) ? frame.data.length : 0;
		request.payload = payload;
		// deadline is a per-stream sequence number: 0 for the first frame, then 1, 2, and so
		// on.
		request.deadline = frameCount++;
		request.state = 0x8080;
		request.timestamp = frame.timestamp;
		return request;
	}

}
