/*
 * Builds and parses the device packets. Each Pack method writes a record after the length and tag
 * that NewPacket sets. Each Get method reads a record from a buffer that Receive returned, after
 * the caller has read the tag and chosen the method by it. Send and Receive move whole packets
 * over the streams.
 */
package com.welriVio.MESourceLayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The device protocol on the wire, for the client and the DVR stand-in alike. A packet is an int
 * length, then a short tag and one record. Numbers are little-endian; a C char of the records is
 * one byte.
 */
final class MEProtocol {
	static final short TAG_LOGIN_REQUEST = 1;
	static final short TAG_LOGIN_RESPONSE = 2;
	static final short TAG_VIDEO_FRAME_INFO = 3;
	/* frame data after a TAG_VIDEO_FRAME_INFO: a key frame, or any other */
	static final short TAG_VIDEO_IFRAME = 4;
	static final short TAG_VIDEO_PFRAME = 5;
	static final short TAG_CHANNEL_REQUEST = 6;
	static final short TAG_CHANNEL_RESPONSE = 7;
	static final short TAG_PTZ_CONTROL = 8;
	/* TLV_V_LoginResponse results.*/
	static final short LOGIN_OK = 0;
	static final short LOGIN_USER_ERROR = 1;
	static final short LOGIN_PASSWORD_ERROR = 2;
	static final short LOGIN_LOCKED_USER = 3;
	static final short LOGIN_INVALID_DEVICE = 4;

	/**
	 * The buffer holds the 4-byte length, the 2-byte tag and size record bytes, and the length
	 * counts only tag and record: a 56-byte login record gives a 62-byte packet whose length field
	 * is 58.
	 */
	static ByteBuffer NewPacket(short tag, int size) {
		ByteBuffer b = ByteBuffer.allocate(6 + size).order(ByteOrder.LITTLE_ENDIAN);
		return b.putInt(2 + size).putShort(tag);
	}

	static void Send(OutputStream out, ByteBuffer packet) throws IOException {
		// Locking the stream keeps packets written from different threads from interleaving; the
		// whole backing array goes out, so a record shorter than its declared size is padded with
		// zeros.
		synchronized (out) {
			out.write(packet.array());
			out.flush();
		}
	}

	/* Returns the packet after its length: the tag, then the record.*/
	static ByteBuffer Receive(DataInputStream in) throws IOException {
		// readInt reads big-endian, so reversing the bytes yields the little-endian length.
		int size = Integer.reverseBytes(in.readInt());
		byte[] body = new byte[size];
		in.readFully(body);
		return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer Pack(TLV_V_LoginRequest r) {
		// The int, the user name and password arrays, the channel and flag bytes and the reserve
		// array must together fit in 56 bytes, or put throws BufferOverflowException.
		return NewPacket(TAG_LOGIN_REQUEST, 56).putInt(r.deviceId).put(r.userName).put(r.password)
				.put(r.channel).put(r.flag).put(r.reserve);
	}

	static TLV_V_LoginRequest GetLoginRequest(ByteBuffer b) {
		TLV_V_LoginRequest r = new TLV_V_LoginRequest();
		r.deviceId = b.getInt();
		b.get(r.userName).get(r.password);
		r.channel = b.get();
		r.flag = b.get();
		b.get(r.reserve);
		return r;
	}

	static ByteBuffer Pack(TLV_V_LoginResponse r) {
		return NewPacket(TAG_LOGIN_RESPONSE, 4).putShort(r.result).putShort(r.reserve);
	}

	static TLV_V_LoginResponse GetLoginResponse(ByteBuffer b) {
		TLV_V_LoginResponse r = new TLV_V_LoginResponse();
		r.result = b.getShort();
		r.reserve = b.getShort();
		return r;
	}

	static ByteBuffer Pack(TLV_V_VideoFrameInfo r) {
		// 16 bytes: two chars cut to one byte each, then three ints and a short; a channel above
		// 255 loses its high bits, so 300 arrives as 44.
		return NewPacket(TAG_VIDEO_FRAME_INFO, 16).put((byte) r.channelId).put((byte) r.reserve)
				.putInt(r.frameIndex).putInt(r.dataSize).putInt(r.time).putShort(r.checksum);
	}

	static TLV_V_VideoFrameInfo GetVideoFrameInfo(ByteBuffer b) {
		TLV_V_VideoFrameInfo r = new TLV_V_VideoFrameInfo();
		// Masking with 0xff turns the signed byte into 0 to 255 before it becomes a char.
		r.channelId = (char) (b.get() & 0xff);
		r.reserve = (char) (b.get() & 0xff);
		r.frameIndex = b.getInt();
		r.dataSize = b.getInt();
		r.time = b.getInt();
		r.checksum = b.getShort();
		return r;
	}

	static ByteBuffer Pack(TLV_V_ChannelRequest r) {
		return NewPacket(TAG_CHANNEL_REQUEST, 8).putInt(r.deviceId).put((byte) r.sourceChannel)
				.put((byte) r.destchannel).put((byte) r.reserve[0]).put((byte) r.reserve[1]);
	}

	static TLV_V_ChannelRequest GetChannelRequest(ByteBuffer b) {
		TLV_V_ChannelRequest r = new TLV_V_ChannelRequest();
		r.deviceId = b.getInt();
		// The two reserve bytes after the channels are left unread.
		r.sourceChannel = (char) (b.get() & 0xff);
		r.destchannel = (char) (b.get() & 0xff);
		return r;
	}

	static ByteBuffer Pack(TLV_V_ChannelResponse r) {
		return NewPacket(TAG_CHANNEL_RESPONSE, 4).putShort(r.result).put((byte) r.currentChannel)
				.put((byte) r.reserve);
	}

	static TLV_V_ChannelResponse GetChannelResponse(ByteBuffer b) {
		TLV_V_ChannelResponse r = new TLV_V_ChannelResponse();
		r.result = b.getShort();
		r.currentChannel = (char) (b.get() & 0xff);
		return r;
	}

	static ByteBuffer Pack(TLV_V_PtzControl r) {
		return NewPacket(TAG_PTZ_CONTROL, 8).putInt(r.deviceId).putShort(r.size).put(r.channel).put(r.ptzcmd);
	}

	static TLV_V_PtzControl GetPtzControl(ByteBuffer b) {
		TLV_V_PtzControl r = new TLV_V_PtzControl();
		r.deviceId = b.getInt();
		r.size = b.getShort();
		r.channel = b.get();
		r.ptzcmd = b.get();
		return r;
	}
}
