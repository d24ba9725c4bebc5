/* Stand-in for Tencent's ad SDK, which no registry here serves. */
package com.qq.e.comm.managers.status;

public class SDKStatus {
	public static String getIntegrationSDKVersion() {
		return "4.333.1203";
	}
}
