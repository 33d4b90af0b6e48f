package com.welriVio;

/**
 * Stand-in for the P2P licence service, which can't be had here: it always refuses.
 */
public class P2plicense {
	public static int Getp2pLicense() {
		return -1;
	}
}
