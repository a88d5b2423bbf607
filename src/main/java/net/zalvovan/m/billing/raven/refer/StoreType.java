package net.zalvovan.m.billing.raven.refer;

/**
 * The stores IAP can pay through, by the type string a game passes to createIAP.
 */
public enum StoreType {
	GooglePlay ("GooglePlay", "1.0.0"),
	Dummy ("Dummy", "1.0.0"),
	TStore ("TStore", "1.0.0"),
	OllehMarket ("OllehMarket", "1.0.0"),
	NStore ("NStore", "1.0.0"),
	UPlusAppMarket ("UPlusAppMarket", "1.0.0"),
	MarbleStore ("MarbleStore", "1.0.0"),
	NMPay ("NMPay", "1.0.0"),
	OneTwoCall ("OneTwoCall", "1.0.0"),
	FET ("FET", "1.0.0"),
	MOLWallet ("MOLWallet", "1.0.0"),
	;

	private String type;
	private String version;

	private StoreType(String type, String version) {
		this.type = type;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * @return the store of that type string, or null when there is none
	 */
	public static StoreType getType(String type) {
		for (StoreType storeType : StoreType.values()) {
			if (storeType.getType().equals(type))
				return storeType;
		}
		return null;
	}
}
