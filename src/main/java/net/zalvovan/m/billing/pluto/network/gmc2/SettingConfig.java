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
		SettingConfig info = (SettingConfig) o;
		return service == info.service
				&& locale == info.locale
				&& version == info.version
				&& zone == info.zone;
		
	}
}
