package com.welriVio.MESourceLayer;

import android.content.Context;

import com.welriVio.AndroidV2;
import com.welriVio.History.HistoryRec;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection values that the screens, the player and the decoder share.
 */
public class StreamData {
	public static String ADDRESS = AndroidV2.DEF_ADDRESS;
	public static String PORT = "8000";
	public static String USERID = "admin";
	public static String PASSWORD = "";
	public static String SHOWNAME = "DVR";
	/* history of saved connections, newest first; java.io.tmpdir is the app's cache folder on a device.*/
	public static String RecordXmlname = System.getProperty("java.io.tmpdir") + "/history.xml";
	public static List<HistoryRec> myHistoryRecList = new ArrayList<HistoryRec>();
	public static Context mContext = null;
}
