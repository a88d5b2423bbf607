package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.DummyIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.impl.kr.NStoreIAP;
import net.zalvovan.m.billing.raven.impl.kr.OllehMarketIAP;
import net.zalvovan.m.billing.raven.impl.kr.TStoreIAP;
import net.zalvovan.m.billing.raven.impl.kr.UPlusAppMarketIAP;
import net.zalvovan.m.billing.raven.impl.tw.MOLWalletIAP;
import net.zalvovan.m.billing.raven.impl.kr.MSPayIAP;
import net.zalvovan.m.billing.raven.impl.kr.NMPayIAP;
import net.zalvovan.m.billing.raven.impl.th.TMoneyIAP;
import net.zalvovan.m.billing.raven.impl.tw.FetIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * Creates the payment module of a store. The Activity stores are created here as plain objects;
 * their purchase screens are started as new Activities.
 */
public class IAPFactory {

	/**
	 * @return the module, or null for a null type or a store this build has no module for
	 */
	public static IIAP create(StoreType type) {
		if (type == null)
			return null;

		switch (type) {
		case GooglePlay:
			return new GooglePlayIAP();
		case Dummy:
			return new DummyIAP();
		case NStore:
			return new NStoreIAP();
		case OllehMarket:
			return new OllehMarketIAP();
		case TStore:
			return new TStoreIAP();
		case MOLWallet:
			return new MOLWalletIAP();
		case UPlusAppMarket:
			return new UPlusAppMarketIAP();
		case MarbleStore:
			return new MSPayIAP();
		case NMPay:
			return new NMPayIAP();
		case OneTwoCall:
			return new TMoneyIAP();
		case FET:
			return new FetIAP();
		default:
			return null;
		}
	}
}
