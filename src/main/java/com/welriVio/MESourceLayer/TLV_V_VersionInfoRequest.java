/*
 * Holds two shorts, a major and a minor version number.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_VersionInfoRequest {
	short versionMajor;    ///(1) 主版本号
	short versionMinor;    ///(2) 次版本号
}
