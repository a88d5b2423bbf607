/*
 * Looks up the country name, country code and administrative area for the device's last known
 * position, so callers can read them back through the getters. getLocation picks a location
 * provider, reads its cached fix and hands it to getFromLocation, which reverse-geocodes it and
 * stores the three strings. Until getLocation has found an address, every getter returns null; a
 * later call that finds nothing leaves the earlier values in place.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class LocationInfo {
	private String mProvider;
	private LocationManager mLocationManager;
	private Geocoder mGeocoder;
	private List<Address> addresses;
	private Address address;
	private String contryName;
	private String contryCode;
	private String stateCode;
	
	/**
	 * Asks the Geocoder for up to 5 candidate addresses and uses only the first; a null location,
	 * an empty result or an IOException leaves the stored strings unchanged.
	 */
	private void getFromLocation(Location loc) {
		if (loc == null)
			return;
		
		try {
			addresses = mGeocoder.getFromLocation(loc.getLatitude()
					, loc.getLongitude()
					, 5);
			
			if (addresses.size() > 0) {
				address = addresses.get(0);
				setContryName(address.getCountryName());
				setContryCode(address.getCountryCode());
				setStateCode(address.getAdminArea());
				// The list and address are held only while copying the three fields, then dropped.
				addresses.clear();
				addresses = null;
				address = null;
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	private Criteria setCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		return criteria;
	}
	
	public String getContryCode() {
		return contryCode;
	}

	public String getContryName() {
		return contryName;
	}
	
	public void getLocation(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			mProvider = LocationManager.GPS_PROVIDER;
		}
		
		// getBestProvider with true returns only an enabled provider that fits the criteria; a
		// null result means none is enabled, so no lookup happens and the Geocoder is not created.
		mProvider = mLocationManager.getBestProvider(setCriteria(), true);
		if (mProvider == null)
			return;
		
		Location loc = mLocationManager.getLastKnownLocation(mProvider);
		
		mGeocoder = new Geocoder(context);
		getFromLocation(loc);
	}

	public String getStateCode() {
		return stateCode;
	}

	protected void setContryCode(String contryCode) {
		this.contryCode = contryCode;
	}

	protected void setContryName(String contryName) {
		this.contryName = contryName;
	}

	protected void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
}
