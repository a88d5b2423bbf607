/*
 * Identifies a constants request by service, locale, version and zone; equals and hashCode both
 * use all four fields and tolerate nulls, so equal configs hash alike.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import android.text.TextUtils;

import java.util.Arrays;

public class SettingConfig {
	/**
	 * Also the SharedPreferences key in DataManager, so configs with the same service share stored
	 * data.
	 */
	public String service;
	public String locale;
	public String version;
	public String zone;
	
	public SettingConfig(String service,String locale,String version,String zone) {
		this.service=service;
		this.locale=locale;
		this.version=version;
		this.zone=zone;
	}

	@Override
	public boolean equals(Object o){
		if (this == o) return true;
		if (!(o instanceof SettingConfig)) return false;
		SettingConfig info = (SettingConfig) o;
		return TextUtils.equals(service, info.service)
				&& TextUtils.equals(locale, info.locale)
				&& TextUtils.equals(version, info.version)
				&& TextUtils.equals(zone, info.zone);
		
	}

	@Override
	public int hashCode(){
		return Arrays.hashCode(new Object[] { service, locale, version, zone });
	}
}
