/*
 * Declares a binder interface with no methods of its own. Stub registers itself under DESCRIPTOR,
 * and Proxy keeps a remote IBinder and hands it back from asBinder.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Listener a recorder keeps (RtspVideoRecorder.addListener). It crosses processes as a binder:
 * MediaComponent.VideoRecorder finds a local one by its descriptor and wraps a remote one in
 * Stub.Proxy.
 */
public interface PacketListener extends IInterface {

	public static abstract class Stub extends Binder implements PacketListener {
		static final String DESCRIPTOR = "com.orangelabs.rcs.service.api.client.media.IMediaEventListener";

		public Stub() {
			// attachInterface makes queryLocalInterface(DESCRIPTOR) on this binder return this
			// same object within the process.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		static final class Proxy implements PacketListener {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}
		}
	}
}
