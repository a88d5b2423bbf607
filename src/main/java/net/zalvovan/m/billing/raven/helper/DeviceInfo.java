package net.zalvovan.m.billing.raven.helper;

/**
 * Value holder filled by DeviceManager.getDeviceInfo through the package setters.
 */
public class DeviceInfo {

	private String deviceKey;
	private String deviceUDID;
	private String firmwareVersion;
	private String macAddress;
	private String modelName;
	private String osVersion;
	private String simOperatorName;
	private String networkOperatorName;
	private String simContryIso;
	private String networkContryIso;
	private String deviceLocale;
	private String deviceContry;
	private String deviceLanguage;
	private String cultureCode;

	public String getDeviceContry() {
		return deviceContry;
	}

	void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	void setModelName(String modelName) {
		this.modelName = modelName;
	}

	void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	void setSimContryIso(String simContryIso) {
		this.simContryIso = simContryIso;
	}

	void setNetworkContryIso(String networkContryIso) {
		this.networkContryIso = networkContryIso;
	}

	void setDeviceLocale(String deviceLocale) {
		this.deviceLocale = deviceLocale;
	}

	void setDeviceContry(String deviceContry) {
		this.deviceContry = deviceContry;
	}

	void setDeviceLanguage(String deviceLanguage) {
		this.deviceLanguage = deviceLanguage;
	}

	void setCultureCode(String cultureCode) {
		this.cultureCode = cultureCode;
	}
}
