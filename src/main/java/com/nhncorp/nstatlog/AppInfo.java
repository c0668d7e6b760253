/*
 * The seven strings are set once in the constructor and only read afterwards through the getters.
 * No value is checked, so a null passed in comes back unchanged from its getter.
 */
package com.nhncorp.nstatlog;

/**
 * What CyneMex2 sends about the app and the device: the User-Agent parts and the "app", "ni", "sr"
 * and "np" parameters.
 */
public class AppInfo {
	private final String appId;
	private final String appVersion;
	private final String deviceModel;
	private final String os;
	private final String networkId;
	private final String screenResolution;
	private final String platform;

	/**
	 * All seven parameters are Strings, so two swapped arguments still compile and are stored
	 * under the wrong field; keep the call order matching the field order.
	 */
	public AppInfo(String appId, String appVersion, String deviceModel, String os,
			String networkId, String screenResolution, String platform) {
		this.appId = appId;
		this.appVersion = appVersion;
		this.deviceModel = deviceModel;
		this.os = os;
		this.networkId = networkId;
		this.screenResolution = screenResolution;
		this.platform = platform;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getOs() {
		return os;
	}

	public String getNetworkId() {
		return networkId;
	}

	public String getScreenResolution() {
		return screenResolution;
	}

	public String getPlatform() {
		return platform;
	}
}
