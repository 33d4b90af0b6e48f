/*
 * Plays the device on a local ServerSocket with a free port and drives MESourceControl against it
 * with MEProtocol packets. Login accepts the client's connection, reads its login packet and
 * answers with a given result. It then waits up to two seconds for the state to leave 5, the state
 * Receive sets once connected.
 */
package com.welriVio.MESourceLayer;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MESourceControlTest {
	private ServerSocket mDevice;
	private MESourceControl mSource = new MESourceControl();
	private OutputStream mOut;

	@Before
	public void setUp() throws Exception {
		mDevice = new ServerSocket(0);
		StreamData.ADDRESS = "127.0.0.1";
		StreamData.PORT = "" + mDevice.getLocalPort();
		MESourceControl.mPacket.clear();
	}

	@After
	public void tearDown() throws Exception {
		mSource.Stop();
		mDevice.close();
	}

	/* Takes the client's login and answers it with result; returns the state it comes to. */
	private int Login(short result) throws Exception {
		mSource.Start((short) 0);
		Socket client = mDevice.accept();
		MEProtocol.Receive(new DataInputStream(new BufferedInputStream(client.getInputStream())));
		TLV_V_LoginResponse response = new TLV_V_LoginResponse();
		response.result = result;
		mOut = client.getOutputStream();
		MEProtocol.Send(mOut, MEProtocol.Pack(response));
		for (int tries = 0; tries < 100 && mSource.GetState() == 5; tries++) {
			Thread.sleep(20);
		}
		return mSource.GetState();
	}

	private void SendFrame(int channel, short tag) throws Exception {
		TLV_V_VideoFrameInfo info = new TLV_V_VideoFrameInfo();
		info.channelId = (char) channel;
		MEProtocol.Send(mOut, MEProtocol.Pack(info));
		// The frame body is one byte holding the channel, so iData[0] of a queued frame shows
		// which channel sent it.
		MEProtocol.Send(mOut, MEProtocol.NewPacket(tag, 1).put((byte) channel));
	}

	@Test
	public void loginResultsBecomePlayerStates() throws Exception {
		// Each call starts a new connection on the same source; results map as in LoginState, and
		// the unknown 9 falls to -3.
		assertEquals(-5, Login(MEProtocol.LOGIN_LOCKED_USER));
		assertEquals(-12, Login(MEProtocol.LOGIN_INVALID_DEVICE));
		assertEquals(-3, Login((short) 9));
		assertEquals(1, Login(MEProtocol.LOGIN_OK));
	}

	@Test
	public void switchDropsOldChannelUntilNewKeyFrame() throws Exception {
		Login(MEProtocol.LOGIN_OK);
		// This frame is queued, then cleared by the switch to 5. Of the later frames, channel 0's
		// key frame has the wrong channel and channel 5's first P frame comes before a key frame,
		// so only the last two stay.
		SendFrame(0, MEProtocol.TAG_VIDEO_PFRAME);
		TLV_V_ChannelResponse response = new TLV_V_ChannelResponse();
		response.currentChannel = 5;
		MEProtocol.Send(mOut, MEProtocol.Pack(response));
		SendFrame(0, MEProtocol.TAG_VIDEO_IFRAME);
		SendFrame(5, MEProtocol.TAG_VIDEO_PFRAME);
		SendFrame(5, MEProtocol.TAG_VIDEO_IFRAME);
		SendFrame(5, MEProtocol.TAG_VIDEO_PFRAME);
		for (int tries = 0; tries < 100 && MESourceControl.mPacket.size() < 2; tries++) {
			Thread.sleep(20);
		}
		// The extra pause lets a frame that should have been dropped still arrive and show in the
		// size.
		Thread.sleep(100);
		assertEquals(2, MESourceControl.mPacket.size());
		TSourceFrame key = MESourceControl.mPacket.deQueue();
		assertEquals(1, key.Framekind);
		assertEquals(5, key.iData[0]);
		assertEquals(2, MESourceControl.mPacket.deQueue().Framekind);
	}
}
