package net.zalvovan.m.billing.neptune.refer;

/**
 * neptune's name for pluto's purchase, with the JSON keys NMIAPPurchase writes (pluto's).
 */
public interface NMPurchase extends net.zalvovan.m.billing.pluto.refer.NMPurchase {

	String KEY_ITEMID = "productId";
	String KEY_REAL_AMOUNT = "realAmount";
	String KEY_SIGNATURE = "signature";
	String KEY_TRANACTIONID = "transactionId";
	String KEY_TRANACTIONID_ONMARKET = "transactionIdOnMarket";
}
