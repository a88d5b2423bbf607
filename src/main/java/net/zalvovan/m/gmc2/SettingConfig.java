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
         if (!(o instanceof SettingConfig)) return false;
         SettingConfig that = (SettingConfig)o;
         
         return (same(this.service, that.service) &&
         		same(this.locale, that.locale) &&
         		same(this.version, that.version) &&
         		same(this.zone, that.zone));
     }

	@Override
	public int hashCode() {
		int h = service == null ? 0 : service.hashCode();
		h = 31 * h + (locale == null ? 0 : locale.hashCode());
		h = 31 * h + (version == null ? 0 : version.hashCode());
		return 31 * h + (zone == null ? 0 : zone.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
