package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * One store's payment module, created by IAPFactory and called through IAP.
 */
public interface IIAP {

	StoreType getStoreType();

	void initialize(Context context, String applicationId, OnInitializeListener onInitializeListener);

	void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener onPurchaseListener);

	void purchase(Activity activity, String itemInfomation, long transactionId, OnPurchaseListener onPurchaseListener);

	void getRemainTransactions(Context context, OnGetRemainTransactionsListener onGetRemainTransactionsListener);

	void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener onConsumeItemsListener);
}
