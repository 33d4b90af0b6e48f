package com.welriVio.History;

/**
 * One saved connection: address, port, user name, password and shown name.
 */
public class HistoryRec {
	private String mAd;
	private String mPt;
	private String mUn;
	private String mPw;
	private String mSn;

	public HistoryRec(String ad, String pt, String un, String pw, String sn) {
		mAd = ad;
		mPt = pt;
		mUn = un;
		mPw = pw;
		mSn = sn;
	}

	public String getAd() { return mAd; }
	public String getPt() { return mPt; }
	public String getUn() { return mUn; }
	public String getPw() { return mPw; }
	public String getSn() { return mSn; }
}
