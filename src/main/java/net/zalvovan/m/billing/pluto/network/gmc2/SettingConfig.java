package net.zalvovan.m.billing.pluto.network.gmc2;

/**
 * service is both the preference key in DataManager and the switch that disables saving when it is
 * "security".
 */
public class SettingConfig {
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
		return same(service, info.service)
				&& same(locale, info.locale)
				&& same(version, info.version)
				&& same(zone, info.zone);
		
	}

	@Override
	public int hashCode(){
		int h = service == null ? 0 : service.hashCode();
		h = 31 * h + (locale == null ? 0 : locale.hashCode());
		h = 31 * h + (version == null ? 0 : version.hashCode());
		return 31 * h + (zone == null ? 0 : zone.hashCode());
	}

	private static boolean same(String a, String b){
		return a == null ? b == null : a.equals(b);
	}
}
