package net.zalvovan.m.gmc2;

/**
 * service is both the preference key and the in-memory cache key. The other fields travel with the
 * request.
 */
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
         SettingConfig that = (SettingConfig)o;
         
         return ((this.service == that.service) &&
         		(this.locale == that.locale) &&
         		(this.version == that.version) &&
         		(this.zone == that.zone));
     }
}
