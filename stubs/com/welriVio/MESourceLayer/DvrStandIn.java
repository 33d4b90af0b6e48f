/*
 * Serves each client on its own thread: after the login check, one loop encodes a frame and sends
 * its info packet and data under the channel lock, while a second thread reads channel switches
 * and PTZ commands.
 */
package com.welriVio.MESourceLayer;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DVR, a device that can't be had here. It speaks MEProtocol: checks the login,
 * then streams about 9 frames a second of the asked channel, H.264 from JCodec, a picture of the
 * channel's colour with a white square that moves; it switches channels and prints each PTZ
 * command. Run: DvrStandIn PORT USER PASSWORD
 */
public class DvrStandIn extends Thread {
	public static final int WIDTH = 352;
	public static final int HEIGHT = 288;
	private final ServerSocket mServer = new ServerSocket();
	private final String mUser;
	private final String mPassword;
	private final List<Socket> mClients = new ArrayList<Socket>();

	public DvrStandIn(int port, String user, String password) throws IOException {
		mUser = user;
		mPassword = password;
		mServer.setReuseAddress(true);
		mServer.bind(new InetSocketAddress(port));
	}

	public static void main(String[] args) throws IOException {
		new DvrStandIn(Integer.parseInt(args[0]), args[1], args[2]).run();
	}

	/* The background colour of a channel, as 0xRRGGBB.*/
	public static int ChannelColor(int channel) {
		return ((40 + channel % 4 * 60) << 16) | ((40 + channel / 4 * 60) << 8) | (200 - channel * 10);
	}

	public void run() {
		System.out.println("DVR stand-in on port " + mServer.getLocalPort());
		try {
			while (true) {
				final Socket client = mServer.accept();
				synchronized (mClients) {
					mClients.add(client);
				}
				new Thread(new Runnable() {
					public void run() {
						Serve(client);
					}
				}).start();
			}
		} catch (IOException e) {
			System.out.println("DVR stand-in stopped");
		}
	}

	/* Closes the port and every connection.*/
	public void Shutdown() throws IOException {
		mServer.close();
		synchronized (mClients) {
			for (Socket client : mClients) {
				client.close();
			}
		}
	}

	private static String Text(byte[] field) {
		int n = 0;
		while (n < field.length && field[n] != 0) {
			n++;
		}
		return new String(field, 0, n);
	}

	private void Serve(Socket client) {
		try {
			final DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			final OutputStream out = client.getOutputStream();
			ByteBuffer packet = MEProtocol.Receive(in);
			packet.getShort();
			TLV_V_LoginRequest login = MEProtocol.GetLoginRequest(packet);
			TLV_V_LoginResponse answer = new TLV_V_LoginResponse();
			if (!mUser.equals(Text(login.userName))) {
				answer.result = MEProtocol.LOGIN_USER_ERROR;
			} else if (!mPassword.equals(Text(login.password))) {
				answer.result = MEProtocol.LOGIN_PASSWORD_ERROR;
			}
			MEProtocol.Send(out, MEProtocol.Pack(answer));
			if (answer.result != MEProtocol.LOGIN_OK) {
				client.close();
				return;
			}
			/* channel playing; a switch sets it and asks for a key frame.*/
			final int[] channel = { login.channel, 1 };
			new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							ByteBuffer command = MEProtocol.Receive(in);
							short tag = command.getShort();
							if (tag == MEProtocol.TAG_CHANNEL_REQUEST) {
								TLV_V_ChannelRequest request = MEProtocol.GetChannelRequest(command);
								TLV_V_ChannelResponse response = new TLV_V_ChannelResponse();
								synchronized (channel) {
									channel[0] = request.destchannel;
									channel[1] = 1;
									response.currentChannel = request.destchannel;
									MEProtocol.Send(out, MEProtocol.Pack(response));
								}
								System.out.println("channel " + (int) request.sourceChannel + " -> " + (int) request.destchannel);
							} else if (tag == MEProtocol.TAG_PTZ_CONTROL) {
								TLV_V_PtzControl ptz = MEProtocol.GetPtzControl(command);
								System.out.println("ptz " + ptz.ptzcmd + " channel " + ptz.channel);
							}
						}
					} catch (IOException e) {
						System.out.println("client gone");
					}
				}
			}).start();
			H264Encoder encoder = H264Encoder.createH264Encoder();
			Picture rgb = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
			/* video range samples, as decoders read the stream; the encoder takes them under YUV420J.*/
			Picture yuv = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420);
			Picture input = Picture.createPicture(WIDTH, HEIGHT, yuv.getData(), ColorSpace.YUV420J);
			ByteBuffer buffer = ByteBuffer.allocate(WIDTH * HEIGHT * 3);
			for (int index = 0; ; index++) {
				long start = System.currentTimeMillis();
				synchronized (channel) {
					Draw(rgb.getPlaneData(0), channel[0], index);
					ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420).transform(rgb, yuv);
					buffer.clear();
					boolean key = channel[1] == 1;
					ByteBuffer data;
					if (key) {
						data = encoder.encodeIDRFrame(input, buffer);
					} else {
						EncodedFrame frame = encoder.encodeFrame(input, buffer);
						data = frame.getData();
						key = frame.isKeyFrame();
					}
					channel[1] = 0;
					TLV_V_VideoFrameInfo info = new TLV_V_VideoFrameInfo();
					info.channelId = (char) channel[0];
					info.frameIndex = index;
					info.dataSize = data.remaining();
					info.time = (int) start;
					MEProtocol.Send(out, MEProtocol.Pack(info));
					MEProtocol.Send(out, MEProtocol.NewPacket(key ? MEProtocol.TAG_VIDEO_IFRAME : MEProtocol.TAG_VIDEO_PFRAME,
							info.dataSize).put(data));
				}
				// Frames start about 111 ms apart, near 9 a second, with a sleep of at least 1 ms
				// even when encoding took longer.
				Thread.sleep(Math.max(1, 111 - (System.currentTimeMillis() - start)));
			}
		} catch (Exception e) {
			System.out.println("client gone");
		}
	}

	/* The channel's colour, and a white square moving along the top half.*/
	private static void Draw(byte[] rgb, int channel, int index) {
		int color = ChannelColor(channel);
		// The square steps 16 pixels a frame and wraps at 288; index 20 gives 320 % 288, so left
		// is 32.
		int left = index * 16 % (WIDTH - 64);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				boolean square = y >= 32 && y < 96 && x >= left && x < left + 64;
				int i = 3 * (y * WIDTH + x);
				// JCodec keeps RGB samples as the value minus 128, so white 255 is stored as 127.
				rgb[i] = (byte) ((square ? 255 : color >> 16) - 128);
				rgb[i + 1] = (byte) ((square ? 255 : (color >> 8) & 0xff) - 128);
				rgb[i + 2] = (byte) ((square ? 255 : color & 0xff) - 128);
			}
		}
	}
}
