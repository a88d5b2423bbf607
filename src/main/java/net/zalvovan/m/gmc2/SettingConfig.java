/*
 * Value object holding a request's service, locale, version and zone; the service string is also
 * the preference key and the in-memory cache key. equals and hashCode both use all four fields
 * null-safely, so configs with equal fields work interchangeably as map keys.
 */
package net.zalvovan.m.gmc2;

import android.text.TextUtils;

import java.util.Arrays;

public class SettingConfig 
{
	public String service;
	public String locale;
	public String version;
	public String zone;
	
	public SettingConfig(String service, String locale, String version, String zone)
	{
		this.service = service;
		this.locale = locale;
		this.version = version;
		this.zone = zone;
	}
	
	 @Override
     public boolean equals(Object o) {
         // instanceof also rejects null.
         if (!(o instanceof SettingConfig)) return false;
         SettingConfig that = (SettingConfig)o;
         
         return (TextUtils.equals(this.service, that.service) &&
         		TextUtils.equals(this.locale, that.locale) &&
         		TextUtils.equals(this.version, that.version) &&
         		TextUtils.equals(this.zone, that.zone));
     }

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { service, locale, version, zone });
	}
}
