package com.welriVio.MESourceLayer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the device: connects to StreamData.ADDRESS:PORT, logs in and queues the frames of the
 * playing channel on mPacket for the decoder. The state takes the codes that AndroidV2 shows.
 */
public class MESourceControl {
	private static final int CONNECT_TIMEOUT = 5000;
	/* silence longer than this is no data (-10).*/
	private static final int RECEIVE_TIMEOUT = 5000;

	/* frames waiting for the decoder.*/
	public static final FrameQueue mPacket = new FrameQueue();

	private int mState = 0;
	/* the current connection; a stopped one is null.*/
	private Socket mSocket = null;
	/* set once logged in.*/
	private OutputStream mOut = null;
	private char mChannel = 0;
	private boolean mWaitKeyFrame = false;
	/* commands are written off the UI thread, in order.*/
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();

	public synchronized int GetState() {
		return mState;
	}

	public synchronized void Start(short channel) {
		final Socket socket = new Socket();
		mSocket = socket;
		mOut = null;
		mChannel = (char) channel;
		mWaitKeyFrame = false;
		mState = 4;
		new Thread(new Runnable() {
			public void run() {
				Receive(socket);
			}
		}).start();
	}

	public synchronized void Stop() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mSocket = null;
		mOut = null;
		mState = 2;
		mPacket.clear();
	}

	/* Asks for another channel while logged in; while stopped the next Start takes it.*/
	public synchronized void CutChannel(short channel) {
		if (mOut != null) {
			TLV_V_ChannelRequest request = new TLV_V_ChannelRequest();
			request.sourceChannel = mChannel;
			request.destchannel = (char) channel;
			SendLater(mOut, MEProtocol.Pack(request));
		}
	}

	public synchronized void SetPtz(byte command) {
		if (mOut != null) {
			TLV_V_PtzControl ptz = new TLV_V_PtzControl();
			ptz.size = 8;
			ptz.channel = (byte) mChannel;
			ptz.ptzcmd = command;
			SendLater(mOut, MEProtocol.Pack(ptz));
		}
	}

	private void SendLater(final OutputStream out, final ByteBuffer packet) {
		mSender.execute(new Runnable() {
			public void run() {
				try {
					MEProtocol.Send(out, packet);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* Sets the state while socket is still the current connection.*/
	private synchronized boolean SetState(Socket socket, int state) {
		if (socket != mSocket) {
			return false;
		}
		mState = state;
		return true;
	}

	/* The connection's thread: connect, log in, then read frames until an error or Stop.*/
	private void Receive(Socket socket) {
		try {
			try {
				socket.connect(new InetSocketAddress(StreamData.ADDRESS, Integer.parseInt(StreamData.PORT)), CONNECT_TIMEOUT);
			} catch (IOException e) {
				SetState(socket, 3);
				return;
			}
			socket.setSoTimeout(RECEIVE_TIMEOUT);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			if (!SetState(socket, 5)) {
				return;
			}
			TLV_V_LoginRequest login = new TLV_V_LoginRequest();
			byte[] user = StreamData.USERID.getBytes("UTF-8");
			byte[] password = StreamData.PASSWORD.getBytes("UTF-8");
			System.arraycopy(user, 0, login.userName, 0, Math.min(user.length, login.userName.length));
			System.arraycopy(password, 0, login.password, 0, Math.min(password.length, login.password.length));
			synchronized (this) {
				login.channel = (byte) mChannel;
			}
			MEProtocol.Send(out, MEProtocol.Pack(login));
			ByteBuffer packet = MEProtocol.Receive(in);
			packet.getShort();
			int result = LoginState(MEProtocol.GetLoginResponse(packet).result);
			synchronized (this) {
				if (socket != mSocket) {
					return;
				}
				mState = result;
				if (result != 1) {
					socket.close();
					return;
				}
				mOut = out;
			}
			TLV_V_VideoFrameInfo info = null;
			while (true) {
				packet = MEProtocol.Receive(in);
				short tag = packet.getShort();
				if (tag == MEProtocol.TAG_VIDEO_FRAME_INFO) {
					info = MEProtocol.GetVideoFrameInfo(packet);
				} else if (tag == MEProtocol.TAG_VIDEO_IFRAME || tag == MEProtocol.TAG_VIDEO_PFRAME) {
					Queue(socket, info, tag == MEProtocol.TAG_VIDEO_IFRAME, packet);
				} else if (tag == MEProtocol.TAG_CHANNEL_RESPONSE) {
					Switched(socket, MEProtocol.GetChannelResponse(packet).currentChannel);
				}
			}
		} catch (SocketTimeoutException e) {
			SetState(socket, -10);
		} catch (IOException e) {
			SetState(socket, -9);
		} catch (Exception e) {
			e.printStackTrace();
			SetState(socket, -11);
		}
	}

	/* Maps the device's login result to the player state.*/
	private static int LoginState(short result) {
		switch (result) {
		case MEProtocol.LOGIN_OK:
			return 1;
		case MEProtocol.LOGIN_USER_ERROR:
			return -2;
		case MEProtocol.LOGIN_PASSWORD_ERROR:
			return -1;
		case MEProtocol.LOGIN_LOCKED_USER:
			return -5;
		case MEProtocol.LOGIN_INVALID_DEVICE:
			return -12;
		default:
			return -3;
		}
	}

	/* Old frames go; the new channel plays from its next key frame.*/
	private synchronized void Switched(Socket socket, char channel) {
		if (socket == mSocket) {
			mChannel = channel;
			mWaitKeyFrame = true;
			mPacket.clear();
		}
	}

	private synchronized void Queue(Socket socket, TLV_V_VideoFrameInfo info, boolean key, ByteBuffer data) {
		if (socket != mSocket || info == null || info.channelId != mChannel || (mWaitKeyFrame && !key)) {
			return;
		}
		mWaitKeyFrame = false;
		TSourceFrame frame = new TSourceFrame();
		frame.Framekind = (byte) (key ? 1 : 2);
		frame.iPTS = info.time;
		frame.iLen = data.remaining();
		frame.iData = new byte[frame.iLen];
		data.get(frame.iData);
		mPacket.enQueue(frame);
	}

	/**
	 * A small synchronized queue of frames, oldest first.
	 */
	public static class FrameQueue {
		private final LinkedList<TSourceFrame> mFrames = new LinkedList<TSourceFrame>();

		public synchronized boolean isEmpty() {
			return mFrames.isEmpty();
		}

		public synchronized int size() {
			return mFrames.size();
		}

		public synchronized void enQueue(TSourceFrame frame) {
			mFrames.addLast(frame);
		}

		public synchronized TSourceFrame deQueue() {
			return mFrames.pollFirst();
		}

		public synchronized void clear() {
			mFrames.clear();
		}
	}
}
