package net.zalvovan.m.billing.raven.sku;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;
import net.zalvovan.m.billing.raven.network.data.SkuData;
import net.zalvovan.m.billing.raven.network.request.SkuListRequest;
import net.zalvovan.m.billing.raven.network.request.SkuVerRequest;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.IAPSku;

/**
 * Answers a game's SKU list. The SKU server's version check decides whether the list cached by
 * CacheManager still holds; otherwise the list is fetched and cached again. The game is known to
 * the server by its package name, which also names the cache.
 */
public class SkuManager {

	private static final String TAG = "SkuManager";

	private Context mContext;
	private SkuEnvironment mEnvironment;
	private String mGameCode;

	public SkuManager(Context context) {
		mContext = context;
		mEnvironment = new SkuEnvironment(context);
		mGameCode = context.getPackageName();
	}

	public void querySkuList(String orderType, final OnSkuListener listener) {
		if (orderType == null || orderType.length() == 0) {
			listener.onSkuList(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		if (mEnvironment.isError()) {
			listener.onSkuList(new IAPResult(IAPResponse.INITIALIZE_FAIL), null);
			return;
		}

		CacheManager.loadInformation(mContext, mGameCode);

		SkuVerRequest request = new SkuVerRequest(mEnvironment.getVersionUrl(), new OnSkuVerCallback() {

			@Override
			public void onVersion(int resCode, String version) {
				IAP.logIAP(TAG, "SKU version : " + resCode + " " + version);
				boolean cached = CacheManager.isSkuList(mContext, mGameCode);
				if (resCode == 0 && cached && version.equals(CacheManager.getVersion(mGameCode))) {
					CacheManager.updateTimestamp(mContext, mGameCode);
					listener.onSkuList(new IAPResult(IAPResponse.RESPONSE_OK), CacheManager.loadSkuList(mContext, mGameCode));
				} else if (resCode == 0) {
					requestSkuList(version, listener);
				} else if (cached) {
					// The server can't be asked; the list cached last time still answers.
					listener.onSkuList(new IAPResult(IAPResponse.RESPONSE_OK), CacheManager.loadSkuList(mContext, mGameCode));
				} else {
					listener.onSkuList(new IAPResult(IAPResponse.MARKET_ERROR), null);
				}
			}
		});
		request.setParameters(mGameCode);
		request.send(null);
	}

	private void requestSkuList(final String version, final OnSkuListener listener) {
		SkuListRequest request = new SkuListRequest(mEnvironment.getSkuListUrl(), new OnSkuListCallback() {

			@Override
			public void onSkuList(int resCode, List<SkuData> skuDataList) {
				if (resCode != 0) {
					listener.onSkuList(new IAPResult(IAPResponse.MARKET_ERROR), null);
					return;
				}
				List<IAPSku> skuList = new ArrayList<IAPSku>();
				for (SkuData data : skuDataList) {
					skuList.add(new IAPSku(data.getProductId(), data.getMarketProductId(), data.getAmount(), data.getCurrencyCd(),
							data.getCurrencySymbol(), data.getCurrencySymbol() + data.getAmount(), data.getDispName(), data.getDispNote()));
				}
				CacheManager.saveSkuList(mContext, mGameCode, version, skuList);
				listener.onSkuList(new IAPResult(IAPResponse.RESPONSE_OK), skuList);
			}
		});
		request.setParameters(mGameCode);
		request.send(null);
	}
}
