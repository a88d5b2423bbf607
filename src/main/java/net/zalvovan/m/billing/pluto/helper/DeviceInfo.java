/*
 * Value holder for the device key, MAC address, OS and firmware versions, model, carrier, line
 * number and locale fields gathered by DeviceManager.getDeviceInfo. Its getters are public, but
 * its setters are protected, so only same-package code or subclasses can fill it.
 */
package net.zalvovan.m.billing.pluto.helper;

public class DeviceInfo {

	private String deviceId;
	private String deviceKey;
	private String macAddress;
	private String osVersion;
	private String simOperatorName;
	private String phoneNumber;
	private String firmwareVersion;
	private String modelName;

	private String deviceContry;
	private String deviceLanguage;
	private String deviceLocale;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getSimOperatorName() {
		return simOperatorName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getModelName() {
		return modelName;
	}

	public String getDeviceContry() {
		return deviceContry;
	}

	public String getDeviceLanguage() {
		return deviceLanguage;
	}

	public String getDeviceLocale() {
		return deviceLocale;
	}

	/**
	 * Joins language and country with a hyphen, so "en" and "US" give "en-US". A null part becomes
	 * the text "null".
	 */
	public String getCultureCode() {
		return new StringBuilder(String.valueOf(deviceLanguage)).append("-")
				.append(deviceContry).toString();
	}

	/**
	 * The device id setter has no caller here, so getDeviceId returns null for objects built by
	 * getDeviceInfo.
	 */
	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	protected void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	protected void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	protected void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	protected void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	protected void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	protected void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	protected void setModelName(String modelName) {
		this.modelName = modelName;
	}

	protected void setDeviceContry(String deviceContry) {
		this.deviceContry = deviceContry;
	}

	protected void setDeviceLanguage(String deviceLanguage) {
		this.deviceLanguage = deviceLanguage;
	}

	protected void setDeviceLocale(String deviceLocale) {
		this.deviceLocale = deviceLocale;
	}
}
