package com.welriVio.MESourceLayer;

/**
 * A date as the device sends it.
 */
final class Owsp_DATE {
	short year;
	char  month;
	char  day;
}
