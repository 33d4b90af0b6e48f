package com.welriVio.MESourceLayer;

/**
 * One queued frame; only the first iLen bytes of iData are decoded.
 */
public final class TSourceFrame {
	public byte Framekind;  // 帧类型, IFrame, PFrame, BFrame, AudioFrame or OtherFrame?
	public int iLen;
	public int iPTS;
	public char iReserved;
	public byte[] iData = null;

}
