/*
 * Plain holder for one snapshot of device identifiers, all kept as strings. The setters are
 * protected, so only code in this package or a subclass can fill it, as
 * DeviceManager.getDeviceInfo does. Any field may be null, and getDeviceInfo never sets deviceId.
 */
package net.zalvovan.m.billing.neptune.helper;

public class DeviceInfo {
	private String deviceId;
	/**
	 * SHA-256 hex string from DeviceManager.generateDeviceKey, 64 lowercase characters, or null
	 * when no MAC address was found.
	 */
	private String deviceKey;
	private String firmwareVersion;
	private String macAddress;
	private String modelName;
	private String phoneNumber;
	private String osVersion;
	private String simOperatorName;

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	protected void setDeviceKey( String deviceKey ) {
		this.deviceKey = deviceKey;
	}

	protected void setFirmwareVersion( String firmwareVersion ) {
		this.firmwareVersion = firmwareVersion;
	}	
	
	protected void setMacAddress( String macAddress ) {
		this.macAddress = macAddress;
	}

	protected void setModelName( String modelName ) {
		this.modelName = modelName;
	}
	
	protected void setOsVersion( String osVersion ) {
		this.osVersion = osVersion;
	}

	protected void setPhoneNumber( String phoneNumber ) {
		this.phoneNumber = phoneNumber;
	}
	
	protected void setSimOperatorName( String simOperatorName ) {
		this.simOperatorName = simOperatorName;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public String getDeviceKey() {
		return deviceKey;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public String getMacAddress() {
		return macAddress;
	}

	public String getModelName() {
		return modelName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getSimOperatorName() {
		return simOperatorName;
	}
}
