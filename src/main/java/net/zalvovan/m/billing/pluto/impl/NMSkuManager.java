/*
 * Requests a page of product entries from a fixed product-list address and hands them to a
 * caller's listener as NMIAPSku objects. requestSkuList fills in missing nation and language codes
 * from the device and adds a state code from LocationInfo. It then passes these values and
 * mListCallback to Network.sendSkuList. When the network layer answers, mListCallback copies each
 * MSSkuData into a new NMIAPSku and calls the stored OnSkuListener with RESPONSE_OK or
 * MARKET_ERROR.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.pluto.helper.DeviceInfo;
import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.LocationInfo;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.pluto.network.data.MSSkuData;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult.NMIAPResponse;
import net.zalvovan.m.billing.pluto.refer.NMIAPSku;

public class NMSkuManager {

	private static final String SKU_URL = "https://msapi-dev.paystore.example/product/list";

	private static final String TAG = "NMSkuManager";
	
	/**
	 * Static, so each NMSkuManager construction overwrites it for every instance; requestSkuList
	 * reads it for device and location data.
	 */
	private static Context mContext = null;
	
	private ProgressDialog mLoading;

	private Network mNetwork;
	
	
    /**
     * Read only when the network callback fires, so a second requestSkuList before the first
     * answers sends both results to the later listener.
     */
    OnSkuListener mSkulistener;

	public NMSkuManager(Context context) {
		mContext = context;
		mNetwork = new Network(mContext);
	}
	
	public void requestSkuList(String partnerCode, String nationCode , String languageCode , int startIndex , int count , OnSkuListener listener){
		mSkulistener = listener;
		DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(mContext);
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.getLocation(mContext);
		
		// A null or zero-length code falls back to the device value, so a caller passing nothing
		// for nationCode gets deviceInfo.getDeviceContry().
		if (nationCode == null || nationCode.length() <= 0) {
			nationCode = deviceInfo.getDeviceContry();
		}

		if (languageCode == null || languageCode.length() <= 0) {
			languageCode = deviceInfo.getCultureCode();
		}
		
		// The zone name has no caller override; it is the state code read after
		// getLocation(mContext) has run on the same object.
		String zoneName = locationInfo.getStateCode();

		mNetwork.sendSkuList(SKU_URL, nationCode, partnerCode, languageCode, zoneName, startIndex , count , mListCallback);
	}
	
	private OnSkuListCallback mListCallback = new OnSkuListCallback() {
		
		@Override
		public void onSkuList(int code, List<MSSkuData> skuDataList) {
			NMIAPResult result = null;
			List<NMIAPSku> sku = null;
			// Only code 0 is success, and that path expects a non-null skuDataList; any other code
			// leaves sku null, so the listener receives MARKET_ERROR with a null list.
			if (code == 0) {
				result = new NMIAPResult(NMIAPResponse.RESPONSE_OK);
				sku = new ArrayList<NMIAPSku>();
				for (int i = 0; i < skuDataList.size(); i++) {
					NMIAPSku data = new NMIAPSku();
					data.setAmount(skuDataList.get(i).getAmount());
					data.setChargeType(skuDataList.get(i).getChargeType());
					data.setCurrencyCd(skuDataList.get(i).getCurrencyCd());
					data.setCurrencySymbol(skuDataList.get(i).getCurrencySymbol());
					data.setDispName(skuDataList.get(i).getDispName());
					data.setDispNote(skuDataList.get(i).getDispNote());
					data.setLangCd(skuDataList.get(i).getLangCd());
					data.setNationCd(skuDataList.get(i).getNationCd());
					data.setProductId(skuDataList.get(i).getProductId());
					sku.add(data);
				}
			} else {
				result = new NMIAPResult(NMIAPResponse.MARKET_ERROR);
			}
			mSkulistener.onSkuList(result, sku);
		}
	};
	
	public interface OnSkuListener {
		public void onSkuList(NMIAPResult result, List<NMIAPSku> skuList);
	}
	
	
}
