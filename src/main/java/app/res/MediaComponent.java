/*
 * Declares a remote media control interface and a Binder base class that serves it across
 * processes. VideoRecorder registers itself under a fixed descriptor string. In onTransact it
 * checks the caller's interface token, reads any arguments for the numbered call from the incoming
 * Parcel, and for most codes invokes the matching method on itself. It then writes a no-exception
 * header followed by any result. Subclasses supply the media methods themselves, and codes not
 * handled here go to Binder's default handling.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MediaComponent extends IInterface {
	void pause();

	public abstract CodecDescriptor[] getSupportedCodecs();

	public abstract CodecDescriptor getCodec();

	public abstract void setCodec(CodecDescriptor media);

	public abstract void start();

	void resume();

	public abstract void addListener(PacketListener eventList);

	void clearListeners();

	public abstract void stop();

	abstract class VideoRecorder extends Binder implements MediaComponent {
		/**
		 * Attaching this object under the descriptor lets queryLocalInterface on it return this
		 * instance, so callers in the same process can call it directly instead of through a
		 * Parcel.
		 */
		public VideoRecorder() {
			this.attachInterface(this, "com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
		}

		/** A paused recorder resumes by starting again. */
		@Override
		public void resume() {
			start();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
			switch (code) {
			// This code is answered with the descriptor string alone, without an interface check.
			case 1598968902: {
				reply.writeString("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				return true;
			}
			case 1: {
				// Reads a string and an int from the request and replies with only the
				// no-exception header.
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				data.readString();
				data.readInt();
				reply.writeNoException();
				return true;
			}
			case 2: {
				// enforceInterface throws when the caller's token does not match the descriptor,
				// so the method below never runs for a mismatched caller.
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				this.pause();
				reply.writeNoException();
				return true;
			}
			case 3: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				this.resume();
				reply.writeNoException();
				return true;
			}
			case 4: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				this.stop();
				reply.writeNoException();
				return true;
			}
			case 5: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				reply.writeNoException();
				// Replies with the header and a constant 0, without calling any method.
				reply.writeInt(0);
				return true;
			}
			case 6: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				IBinder binder = data.readStrongBinder();
				// A null binder becomes a null listener. A binder from this process that already
				// implements PacketListener is used directly, and any other binder is wrapped in a
				// proxy so its calls go back through Binder.
				PacketListener eventListener;
				if (binder == null) {
					eventListener = null;
				} else {
					IInterface localInterface = binder.queryLocalInterface("com.orangelabs.rcs.service.api.client.media.IMediaEventListener");
					if (localInterface != null && localInterface instanceof PacketListener) {
						eventListener = (PacketListener) localInterface;
					} else {
						eventListener = new PacketListener.Stub.Proxy(binder);
					}
				}
				this.addListener(eventListener);
				reply.writeNoException();
				return true;
			}
			case 7: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				this.start();
				reply.writeNoException();
				return true;
			}
			case 8: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				CodecDescriptor[] playlist = this.getSupportedCodecs();
				reply.writeNoException();
				// Flag 1 marks each element as being written as a return value.
				reply.writeTypedArray(playlist, 1);
				return true;
			}
			case 9: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				CodecDescriptor media = this.getCodec();
				reply.writeNoException();
				// A leading 1 or 0 tells the reader whether a codec follows, so a null codec is
				// sent as just 0.
				if (media != null) {
					reply.writeInt(1);
					media.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case 10: {
				data.enforceInterface("com.orangelabs.rcs.service.api.client.media.IMediaPlayer");
				// Mirrors the reply format of code 9: a nonzero int means a codec follows and is
				// built through its CREATOR, and zero means null.
				if (0 != data.readInt()) {
					CodecDescriptor media = CodecDescriptor.CREATOR
							.createFromParcel(data);
					this.setCodec(media);
				} else {
					this.setCodec(null);
				}
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flag);
		}
	}
}
