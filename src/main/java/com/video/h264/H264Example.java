/*
 * Plays a queued video stream in an image view. Decode_Start makes an H264decode, binds a draw
 * Handler to the calling thread and starts a thread that runs Decode. That loop takes TSourceFrame
 * packets from MESourceControl.mPacket and decodes each into the shared pRGBBuffer, recording the
 * frame size in VideoWidth and VideoHeight. It then posts DrawHandler, which copies the buffer
 * into an RGB_565 bitmap and shows it, and also saves a JPEG when AndroidV2.mSnapPicture is set. A
 * failed frame rebuilds the decoder and discards packets up to the next one whose Framekind is 1.
 * Decode_stop clears isDecoding and releases the decoder, and the loop then posts ClearHandler.
 */
package com.video.h264;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welriVio.AndroidV2;
import com.welriVio.MESourceLayer.MESourceControl;
import com.welriVio.MESourceLayer.StreamData;
import com.welriVio.MESourceLayer.TSourceFrame;
import com.video.VideoFrameInfor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class H264Example {
	/**
	 * Snapshot folder; mkdir creates only its last level.
	 */
	private final static String ALBUM_PATH = "/sdcard/MeyePic/"; 
	/**
	 * Starts at 352x288; each decoded frame overwrites both, and DrawHandler sizes its bitmap from
	 * them.
	 */
	private int VideoWidth = 352;
	private int VideoHeight = 288;
	
	/**
	 * Replaced after a failed frame and nulled by Decode_stop; both threads lock on the current
	 * instance around decoder calls.
	 */
	private volatile H264decode Decode = null;
	private Handler DrawHandler = null;
	
	private byte[] BmpBuffer = null;
	/**
	 * Reset before each dequeue so the sleep below can subtract the time spent decoding.
	 */
	private long StartTime = 0;
	
	private Bitmap bm = null;
	/**
	 * Volatile so the decoder thread sees the false written by Decode_stop.
	 */
	private volatile boolean isDecoding = false;
	/**
	 * Divisor for GetFrameTime; the loop raises it to 4 if lower, and Decode_stop restores 9.
	 */
	private int FrameRate = 9;
	
	/**
	 * Shared decoder output. The display handler copies width*height*2 bytes from it, because
	 * RGB_565 uses two bytes per pixel: 352x288 takes 202752 bytes, 760x760, the largest drawn size,
	 * takes 1155200.
	 */
	private ByteBuffer pRGBBuffer = ByteBuffer.allocate(760 * 760 * 2);
	
	// clears the picture once decoding has stopped
	final Handler ClearHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AndroidV2.mImageView.setImageBitmap(null);
			AndroidV2.mImageView.postInvalidate();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Call this on a thread with a Looper, such as the UI thread. DrawHandler and ClearHandler bind
	 * to the calling thread's Looper and both touch the image view.
	 */
	public void Decode_Start() {
		Decode = new H264decode();
		StartTime = System.currentTimeMillis();
		isDecoding = true;
		
		DrawHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
						AndroidV2.mImageView.invalidate();
						// Frees the previous frame's pixels before a new bitmap replaces it. The view lets
						// go of them first, so it never draws a recycled bitmap.
						if (bm != null) {
							AndroidV2.mImageView.setImageBitmap(null);
							bm.recycle();
							bm = null;
						}
						// Same 760 limit the decoder loop applies, matching the capacity of
						// pRGBBuffer.
						if ((VideoWidth > 0 && VideoHeight > 0)
								&& (VideoWidth <= 760 && VideoHeight <= 760)) {
							bm = Bitmap
									.createBitmap(
											VideoWidth,
											VideoHeight,
											Bitmap.Config.RGB_565);							
							// copyPixelsFromBuffer reads from the buffer's current position, so it
							// is rewound to the first pixel.
							pRGBBuffer.position(0);
							bm.copyPixelsFromBuffer(pRGBBuffer);
							if(AndroidV2.mSnapPicture) {	
								File dirFile = new File(ALBUM_PATH);   
						        if(!dirFile.exists()){   
						            dirFile.mkdir();   
						        }   
						        Date currentTime = new Date();
								// Second-resolution timestamp, so two snapshots in the same second
								// write the same file.
								SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
								String dateString = formatter
										.format(currentTime);
								String JpgFilename = ALBUM_PATH + "eyePicture_" + dateString+ ".jpeg";

								File myCaptureFile = new File(JpgFilename);
						        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));     
						        try {
						        	bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);     
						        	bos.flush();     
						        } finally {
						        	bos.close();     						      
						        }
								// Asks the media scanner to index the new JPEG so other apps can
								// list it.
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(new File(JpgFilename));
								intent.setData(uri);
								StreamData.mContext.sendBroadcast(intent);
								// One-shot: only the next drawn frame is saved until the flag is
								// set again.
								AndroidV2.mSnapPicture = false;
							}
							AndroidV2.mImageView.setImageBitmap(bm);
							AndroidV2.mImageView.postInvalidate();
						}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Decode() is synchronized on this object, so a second decoder thread waits until an
		// earlier loop returns.
		Thread ThreadDecode = new Thread(new Runnable() {
			public synchronized void run() {
				Log.d("Decoder", "run");
				Decode();
			}
		});
		ThreadDecode.setPriority(Thread.NORM_PRIORITY);
		ThreadDecode.start();
	}

	/**
	 * Runs until isDecoding goes false, then posts ClearHandler to blank the view.
	 */
	synchronized void Decode() {

		while (true) {
			if (!isDecoding) {
				ClearHandler.sendMessage(ClearHandler.obtainMessage());
				return;
			}
			
			// Drains the queue; the outer loop re-checks isDecoding when it is empty.
			while (!MESourceControl.mPacket.isEmpty() && isDecoding) {
				StartTime = System.currentTimeMillis();
				TSourceFrame tmpPack = MESourceControl.mPacket.deQueue();
				try {
					// Wraps the packet's array without copying; the limit is iLen.
					ByteBuffer pInBuffer = ByteBuffer.wrap(tmpPack.iData, 0,
							tmpPack.iLen);
					
					pInBuffer.position(0);
					if(pRGBBuffer != null) {
						pRGBBuffer.position(0);
					}
					int DecodeLength = 0;
					
					VideoFrameInfor tmpFrameInfor;
					// Holding the decoder's lock makes Decode_stop's Cleanup wait for this frame;
					// if Decode is already null this throws NullPointerException, which the catch
					// below logs.
					synchronized (Decode) {
						tmpFrameInfor = Decode.DecodeOneFrame(pInBuffer, pRGBBuffer);
					}					
					
					VideoWidth = tmpFrameInfor.VideoWidth;
					VideoHeight = tmpFrameInfor.VideoHeight;
					DecodeLength = tmpFrameInfor.DecodeLength;
					Log.d("Decode", "VideoWidth is:" + VideoWidth + "VideoHeight is:" + VideoHeight);
					// A frame larger than 760x760 would not fit pRGBBuffer, so it is handled as a
					// failure.
					if(VideoWidth > 760 || VideoHeight > 760) {
						DecodeLength = 0;
					}
					if (DecodeLength > 0) {
						// The handler reads pRGBBuffer later on its own thread.
						DrawHandler.sendMessage(DrawHandler.obtainMessage());
						// pace playback according to how many frames are queued
						int m_dwShouldSpanMS = GetFrameTime(100,FrameRate);
						if(MESourceControl.mPacket.size() > FrameRate * 10){
							 m_dwShouldSpanMS = GetFrameTime(30,FrameRate);
						} else if(MESourceControl.mPacket.size() > FrameRate * 6){
							 m_dwShouldSpanMS = GetFrameTime(50,FrameRate);
						} else if(MESourceControl.mPacket.size() > FrameRate * 5){
							 m_dwShouldSpanMS = GetFrameTime(60,FrameRate);
						} else if(MESourceControl.mPacket.size() > FrameRate * 4){
							 m_dwShouldSpanMS = GetFrameTime(70,FrameRate);
						} else if(MESourceControl.mPacket.size() > FrameRate * 3){
							 m_dwShouldSpanMS = GetFrameTime(80,FrameRate);
						} else if(MESourceControl.mPacket.size() > FrameRate * 2){
							 m_dwShouldSpanMS = GetFrameTime(90,FrameRate);
						} else if(MESourceControl.mPacket.size() > FrameRate * 1.5){
							 m_dwShouldSpanMS = GetFrameTime(95,FrameRate);
						}else if(MESourceControl.mPacket.size() < FrameRate){
							 m_dwShouldSpanMS = GetFrameTime(120,FrameRate);
						}else if(MESourceControl.mPacket.size() < 5){
							 m_dwShouldSpanMS = GetFrameTime(140,FrameRate);
						}else if(MESourceControl.mPacket.size() < 3){
							 m_dwShouldSpanMS = GetFrameTime(200,FrameRate);
						}
						// Decode and dispatch time already spent is taken off the target span.
						int iSpan = (int) (System.currentTimeMillis() - StartTime);
						int iShould = m_dwShouldSpanMS - iSpan;
						// Applied after this frame's span was computed, so it affects the next
						// one.
						if(FrameRate < 4) {
							FrameRate = 4;
						}
						// At least 2 ms of sleep even when the frame ran late.
						if (iShould <= 0) {
							iShould = 2;
						}
						Thread.sleep(iShould);
					} else {
						// decoding failed: restart the decoder and skip ahead to the next key frame
						if (Decode != null) {
							Decode.Cleanup();
							Decode = null;
						}
						Decode = new H264decode();
					
						// The key frame is decoded only to prime the new decoder; no draw message
						// is sent for it.
						while (!MESourceControl.mPacket.isEmpty() && isDecoding) {
							StartTime = System.currentTimeMillis();
							TSourceFrame tmpKeyPack = MESourceControl.mPacket.deQueue();
							if(tmpKeyPack.Framekind != 1) {
								continue;
							}
							synchronized (Decode) {
								tmpFrameInfor = Decode.DecodeOneFrame(ByteBuffer.wrap(tmpKeyPack.iData, 0, tmpKeyPack.iLen), pRGBBuffer);
								Log.d("Decode", "VideoWidth is:" + tmpFrameInfor.VideoWidth + "VideoHeight is:" + tmpFrameInfor.VideoHeight);
							}
							break;
						}
					// Logs the length of the frame that failed, not of the key frame.
					Log.w("decode statu", "decode mFrame.iLen is:" + tmpPack.iLen);
					Log.d("decode statu", "decode fail.........");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The decoder thread sees isDecoding at its next loop check. FrameRate goes back to 9 for the next
	 * start.
	 */
	public void Decode_stop() throws InterruptedException {
		isDecoding = false;
		FrameRate = 9;
		if (Decode != null) {
			// Waits for a DecodeOneFrame in progress before releasing the decoder.
			synchronized (Decode) {
				Decode.Cleanup();
				Decode = null;				
			}
		}
	}
	
	/**
	 * Integer math, iRate percent of 1000/FrameRate ms: (100,9) is 100000/9=11111, /100=111. A
	 * FrameRate of 0 throws ArithmeticException.
	 */
	public int GetFrameTime(int iRate, int FrameRate) {
		return iRate * 1000/ FrameRate/100;
	}
	
	/**
	 * Reads at most 10240 bytes of /data/test.mp4; DecodeLength stays 0, so the result is 0 either
	 * way.
	 */
	public int testMpeg4decode() throws Exception {		
		int DecodeLength = 0;
		File h264file = new File("/data/test.mp4");
		try (InputStream mpg4stream = new FileInputStream(h264file)) {
			ByteBuffer pInBuffer = ByteBuffer.allocate(10240);
			pInBuffer.position(0);
			
			int datalength = mpg4stream.read(pInBuffer.array(), pInBuffer.position(), 10240);
			
			if(datalength > 0) {
				pInBuffer.position(0);
				long tmpStartTime = System.currentTimeMillis();
				Log.d("Decode", "Mpeg4Decode cost time is" + (System.currentTimeMillis() - tmpStartTime));
				return DecodeLength;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
