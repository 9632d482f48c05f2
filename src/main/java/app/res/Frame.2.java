package app.res;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Region;

import com.veldarel.imagecache.R;

import java.util.List;

/**
 * Pairs one frame's bytes with its timestamp. The no-argument constructor leaves data null and
 * timestamp 0.
 */
public final class Frame {

	byte[] data;
	long timestamp;

	public Frame() {
	}

	public Frame(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

	public static final class CameraIds implements CameraIdsSource {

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
			if (Logger.isLoggable()) {
				int level = 0;
				logger.log("Media capture stream closed", level);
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

	public static final class RtpFormat {

		public static final int

		activity_main = R.layout.activity_main,
				activity_show_pic = 2130903053,
				loading_dialog = 2130903072,
				teachingclassitem = 2130903085,
				teachingclassitems = 2130903086,
				activity_camera = 2130903040;

		public CodecDescriptor descriptor;

		public RtpFormat() {
		}

		/**
		 * The clock rate is always 90000, whatever samplingRate is; samplingRate is only stored as
		 * "framerate".
		 */
		public RtpFormat(String encoding, int payloadType, String config,
				int samplingRate, int bitRate, int frameWidth, int frameHeight) {

			descriptor = new CodecDescriptor(encoding);
			descriptor.params.put("payload", String.valueOf(payloadType));
			descriptor.params.put("clockRate", "90000");
			descriptor.params.put("codecParams", config);
			descriptor.params.put("framerate", String.valueOf(samplingRate));
			descriptor.params.put("bitrate", String.valueOf(bitRate));
			descriptor.params.put("codecWidth", String.valueOf(frameWidth));
			descriptor.params.put("codecHeight", String.valueOf(frameHeight));
		}

		public RtpFormat(CodecDescriptor descriptor) {
			this.descriptor = descriptor;
		}

		/**
		 * Matches on encoding name alone, ignoring case; payload type and the other params are not
		 * compared. An empty list gives false.
		 */
		public static boolean containsFormat(CodecDescriptor[] encodingList,
				RtpFormat format) {

			for (int i = 0; i < encodingList.length; i++) {
				RtpFormat match = new RtpFormat(encodingList[i]);
				boolean sameName = format.descriptor.name
						.equalsIgnoreCase(match.descriptor.name);

				if (sameName) {
					return true;
				}
			}
			return false;
		}
		
	}
	
	public static final class PaintController {

		public static final int

		main = R.menu.main,
				show_pic = 2131427338,
				camera = 2131427328;

		private EmptyTouchHandler emptyController;
		public SelectionTouchController selectionController;
		public MaskEditorView maskEditor;
		public ShapeTouchController shapeController;

		public AppConfig2 config;

		public PaintController(AppConfig2 config) {
			this.config = config;
			selectionController = new SelectionTouchController();
			selectionController.config = this.config;

			maskEditor = new MaskEditorView();
			maskEditor.config = this.config;

			shapeController = new ShapeTouchController();
			shapeController.config = this.config;

			emptyController = new EmptyTouchHandler();
		}

		public PaintController() {
		}

		/**
		 * Does nothing if index is negative or not below the page count. With one or zero points,
		 * no stroke is added to the page, but the page is still updated.
		 */
		public final void drawStroke(DrawData drawingData) {
			// adds the drawing data as a freehand shape to its page
			DrawController drawController = shapeController;
			if (drawingData.index >= 0
					&& drawingData.index
							- drawController.toolSettings.pages.size() < 0) {
				int strokeWidth = drawingData.strokeWidth;
				int color = drawingData.color;
				BaseShape2 targetPage = drawController.toolSettings.pages
						.get(drawingData.index);

				FreehandStroke stroke = new FreehandStroke(strokeWidth, color,
						0,0);
				TransformShape pathShape = new TransformShape(stroke);
				Bitmap bitmap = drawController.toolSettings.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					for (int i = 0; i < drawingData.points.size(); i++) {

						PointF point = drawingData.points.get(i);
						// The bitmap is attached before each point and detached after it, so the
						// canvas never keeps a reference to the bitmap between points.
						drawController.canvas.setBitmap(bitmap);
						if (i == 0) {
							if (pathShape.shapes.size() != 0) {
								pathShape.shapes.get(0).begin(drawController.canvas,
										point);
							}
						} else if (i == drawingData.points.size() - 1) {
							if (pathShape.shapes.size() != 0) {
								pathShape.shapes.get(0).extend(drawController.canvas,
										point);
							}
							if (pathShape.shapes.size() != 0) {
								pathShape.shapes.get(0).end(drawController.canvas,
										point);
							}
							// The bounds are fixed only after end(), once the whole path is known,
							// and before the shape goes into the page's children.
							pathShape.recalculateBounds();

							targetPage.getChildren().add(pathShape);
						} else {
							if (pathShape.shapes.size() != 0) {
								pathShape.shapes.get(0).extend(drawController.canvas,
										point);
							}
						}
						drawController.canvas.setBitmap(null);
					}
				}

				drawController.toolSettings.updatePage(targetPage,
						drawingData.index);
				drawController.toolSettings.updateSize(
						drawController.toolSettings.viewWidth,
						drawController.toolSettings.viewHeight);
			}
		}

		/**
		 * Styles 1 to 3 build the region with unionLinePoints and styles 4 to 6 with
		 * unionLineRegion; any other style leaves the region empty. Each pair of consecutive
		 * points adds one segment of stroke.width. An empty points list throws on get(0).
		 */
		public final void applyStroke(PointStroke stroke) {
			// selects the mask editor's shapes hit by the stroke's region
			MaskEditorView editView = maskEditor;

			PointF lastPoint = new PointF(0, 0);
			PointF newPoint = new PointF(0, 0);

			Region uniformRegion = new Region();

			switch (stroke.style) {
			case 1:
			case 2:
			case 3:
				lastPoint.x = stroke.points.get(0).x;
				lastPoint.y = stroke.points.get(0).y;
				for (int i = 1; i < stroke.points.size(); i++) {
					newPoint.x = stroke.points.get(i).x;
					newPoint.y = stroke.points.get(i).y;
					MaskEditorView.unionLinePoints(lastPoint, newPoint, stroke.width,
							uniformRegion);
					lastPoint.x = stroke.points.get(i).x;
					lastPoint.y = stroke.points.get(i).y;
				}
				break;
			case 4:
			case 5:
			case 6:
				lastPoint.x = stroke.points.get(0).x;
				lastPoint.y = stroke.points.get(0).y;
				for (int i = 1; i < stroke.points.size(); i++) {
					newPoint.x = stroke.points.get(i).x;
					newPoint.y = stroke.points.get(i).y;
					MaskEditorView.unionLineRegion(lastPoint, newPoint, stroke.width,
							uniformRegion);
					lastPoint.x = stroke.points.get(i).x;
					lastPoint.y = stroke.points.get(i).y;
				}
				break;
			}

			List<TransformShape> transforms = editView.shapes;
			// Runs from last to first, so a split that changes the list does not shift the shapes
			// not yet visited.
			for (int i = transforms.size() - 1; i >= 0; i--) {
				TransformShape transform = transforms.get(i);
				if (transform.containsLine()) {
					if (transform.splitByRegion(uniformRegion)) {
						transform.selected = true;
					}
				}
			}
			editView.splitPaths(editView.shapes);
			editView.toolSettings.refreshSize(editView.toolSettings.viewWidth,
					editView.toolSettings.viewHeight);
		}

		/**
		 * Mode 1 with a subMode outside 1 to 5 returns null, not the empty handler; an unknown
		 * mode returns the empty handler.
		 */
		public final DrawController getController() {
			switch (config.mode) {
			case 2:
				return selectionController;
			case 1:
				switch (config.subMode) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					return shapeController;
				}
				return null;
			case 3:
				return maskEditor;
			}
			return emptyController;
		}

	}
	
}
