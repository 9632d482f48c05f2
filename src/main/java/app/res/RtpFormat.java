/*
 * Wraps a CodecDescriptor that describes one RTP payload, filling its params map with string
 * values built from the media settings. It also checks whether a list of offered codecs includes a
 * given format, matching by name only.
 */
package app.res;

import com.veldarel.imagecache.R;

public final class RtpFormat {

	/**
	 * Layout resource ids kept as constants; only activity_main is taken from the generated
	 * resource class.
	 */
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

		// Every setting is stored as a string under a fixed key; config goes in exactly as given.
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
			// Each entry is wrapped only to reach its name; format and its descriptor must be
			// non-null, or a NullPointerException is thrown.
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
