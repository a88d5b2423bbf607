package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.sku.SkuManager;

/**
 * Static entry point over one shared state object. The store module chosen by createIAP does the
 * billing work for each call.
 */
public class IAP {

	/**
	 * In-App Billing 버전
	 */
    private final static String VERSION = "3.0.0_r1";
	/**
	 * 스토어 별 팩토리를 저장하기 위한 구조체
	 */
	public final static HashMap<StoreType, IIAP> iapFactory = new HashMap<StoreType, IIAP>();
	private static boolean isDebuggable = false;
	private static StringBuffer logString = new StringBuffer();
	static IAP theInstance;
	static final ThreadLocal<IAP> perThreadInstance = new ThreadLocal<IAP>();
	static final Object lock = new Object();
	 
	
    private IIAP iap = null;
    /**
     * 구글 플레이에서만 사용될 IabHelper 객체
     */
    private IabHelper iabHelper;
    private SkuManager sku = null;
	private StoreType type = null;
    
    private OnInitializeListener initializeListener = null;
    private OnPurchaseListener purchaseListener = null;
    private OnGetRemainTransactionsListener getRemainTransactionListener = null;
    private OnConsumeItemsListener consumeListener = null;
    private OnSkuListener skuListener = null;
   
    
    
    /**
     * After its first call, each thread keeps its own reference, so later calls skip the lock.
     * Every thread still gets the same instance, so stored listeners are shared across threads.
     */
    private static IAP get() {
    	//thread별 객체를 생성하지 않도록 처리
    	//theInstance는 모든 thread가 공유하고, perThreadInstance는 thread별로 그 참조를 보관함
    	IAP result = perThreadInstance.get();
    	if( result == null ) {
    		synchronized( lock ) {
    			result = theInstance;
    			if( result == null ) {
    				result = new IAP();
    				theInstance = result;
    			}
    		}
    		perThreadInstance.set( result );
    	}
    	
    	return result;
    }
    
    /**
     * 디버그 모드 여부 확인
     * @return isDebuggable
     */
    public static boolean getDebuggable() {
    	return isDebuggable;
    }
    
    /**
     * 각 스토어에서 결제 구현시 제공되는 IabHelper 객체
     * @return
     */
    public static IabHelper getHelper() {
    	return get().iabHelper;
    }
    
    /**
     * IabHelper 최초생성시 Context 필요하기 때문에 사용하는 getHelper() 오버로딩 메소드
     * @param context
     * @return
     */
    public static IabHelper getHelper(Context context) {
    	// The helper is built on the first call only. The context passed on later calls is
    	// ignored.
    	IAP iap = get();
    	if (iap.iabHelper == null)
    		iap.iabHelper = new IabHelper(context);
    	return iap.iabHelper;
    }
    
	/**
	 * Log를 확인하기 위한 메소드.
	 * @return
	 */
	public static String getLog() {
		return logString.toString();
	}
	
    /**
     * IAS SDK 버전 확인
     * @return
     */
    public static String getVersion() {
    	return VERSION;
    }
    
	/**
	 * 스토어별 버전확인 메소드
	 * @param type
	 * @return
	 */
	public static String getVersion(StoreType type) {
		String version = type.getVersion();
		return version;
	}

	/**
	 * StoreType 에 해당하는 결제 모듈을 반환하며, 없으면 생성하여 저장
	 * @param storeType : IAP에서 사용되는 StoreType
	 * @return StoreType 에 해당하는 결제 모듈
	 */
	private static IIAP getFactory(StoreType storeType) {
		IIAP iapModule;
		// Modules are cached per store type. A null from the factory is cached too, so creation is
		// not retried for that type.
		if(iapFactory.containsKey(storeType)) 
			 iapModule = iapFactory.get(storeType);
		else {
			iapModule = IAPFactory.create(storeType);
			iapFactory.put(storeType, iapModule);
		}
		return iapModule;
	}
    
	/**
	 * Must run before initialize and the other calls, which read type and the module without null
	 * checks. Returns false when the factory yields no module, but the type is still recorded.
	 */
	public static boolean createIAP(StoreType type, boolean isDebuggable) {
		boolean ret = false;
		// Set first, so it applies even when module creation fails.
		IAP.isDebuggable = isDebuggable;
		
		IAP iap = get();
		if (iap != null) {
			iap.type = type;
			iap.iap = getFactory(iap.type);

			if(iap.iap != null) {
				ret = true;
			}
		}
		
		return ret;
	}

	public static boolean createIAP(String type, boolean isDebuggable) {
		boolean ret = false;
		
		StoreType iapType = StoreType.getType(type);
		// An unknown store name returns false and leaves the debug flag unchanged.
		if(iapType == null) {
			return ret;
		}
		
		ret = createIAP(iapType, isDebuggable);
		return ret;
	}

	/**
	 * getType() 호출에 문제 없도록 처리하는 메소드
	 * @return
	 */
	public static String getStoreType() {
		IAP iap = get();
		// Returns null until a module exists, even when a type has already been recorded.
		return iap.iap == null ? null : iap.type.getType();
	}

    /**
     * 결제 SDK 초기 설정
     * @param gamecode : 결제 모듈에 전달되는 게임 코드
     * @param initListener : initialize 이후 결과값을 전달하는 함수
     */
    public static void initialize(Context context, String gamecode, OnInitializeListener initListener) {
    	IAP iap = get();
    	iap.initializeListener = initListener;
        
    	// Only Google Play uses the helper, and it must exist before the module's initialize runs.
    	if ( iap.type.equals( StoreType.GooglePlay ) ) {	//구글 플레이 스토어인 경우만 적용
            getHelper(context);		//헬퍼 객체 생성
    	}
        iap.iap.initialize(context, gamecode, initListener);
    }

	/**
	 * @param context
	 * @param sku
	 * @param orderId
	 * @param purchaseListener
	 */
	@Deprecated
	public static void purchase(Activity context, long sku, String orderId, OnPurchaseListener purchaseListener)
	{
		IAP iap = get();
		// Only the latest listener is kept for onPurchase, so a second request replaces the first
		// one's listener.
		iap.purchaseListener = purchaseListener;
		iap.iap.purchase(context, sku, orderId, purchaseListener);
	}

    /**
     * @param context
     * @param sku
     * @param orderId
     * @param purchaseListener
     */
    public static void purchase(Activity context, String sku, long orderId, OnPurchaseListener purchaseListener)
    {
    	IAP iap = get();
    	iap.purchaseListener = purchaseListener;
		iap.iap.purchase(context, sku, orderId, purchaseListener);
    }

    /**
     * @param orderType - OrderType.INAPP or OrderType.SUBS 
     * 상품정보를 받아오고자 할 때 구글 플레이와 원스토어의 요청이 다릅니다. 
     * 원스토어 경우 OrderType 은 벨리데이션 하는데만 사용하며 실제 로컬에서 관리되는 스트링값 ( in-app or subs ) 을 전달하여 쿼리하게 됩니다.
     * 구글 플레이 경우 INAPP 또는 SUBS 에 대한 정보를 별도로 요청하기 때문에 OrderType 을 필수 입력값으로 요청하게 됩니다.
     * 즉 구글 플레이 상품정보를 요청할 때에는 INAPP, SUBS 값 중 하나를 입력하도록 유도합니다.
     * @param listener
     */
	public static void skuList(Context context, String orderType, OnSkuListener listener) {
		IAP iap = get();
		iap.skuListener = listener; 
		
		// The SkuManager keeps the context from the first call.
		if (iap.sku == null)
			iap.sku = new SkuManager(context);
		iap.sku.querySkuList(orderType, listener);
		
	}
    
    /**
     * @param list 
     * @param consumeListener
     */
	public static void consumeItems(Context context, List<Purchase> list, OnConsumeItemsListener consumeListener)
	{
		IAP iap = get();
		iap.consumeListener = consumeListener;
		iap.iap.consumeItems(context, list, consumeListener);
	}
    
    /**
     * 해당 유저가 결제한 히스토리 정보를 확인합니다.
     * @param listener
     */
	public static void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener)
	{
		IAP iap = get();
		iap.getRemainTransactionListener = listener;
		iap.iap.getRemainTransactions(context, listener);
	}
	
	/**
	 * @param result
	 */
	public static void onInitialize(IAPResult result)
	{
		// The matching request must have stored a listener first; the callback dereferences it
		// without a check.
		IAP iap = get();
		iap.initializeListener.onInitialize(result);
	}
	
    /**
     * @param result
     * @param purchases [PurchaseList]
     */
	public static void onGetRemainTransactions(IAPResult result, List<Purchase> purchases)
	{
		IAP iap = get();
		iap.getRemainTransactionListener.onGetRemainTransactions(result, purchases);
	}
    
    /**
     * @param result
     * @param skuList [SkuList]
     */
	public static void onSkuList(IAPResult result, List<IAPSku> skuList)
	{
		IAP iap = get();
		iap.skuListener.onSkuList(result, skuList);
	}
    
    /**
     * @param result
     * @param purchase [Purchase]
     */
	public static void onPurchase(IAPResult result, Purchase purchase)
	{
		IAP iap = get();
		iap.purchaseListener.onPurchase(result, purchase);
	}
    
    /**
     * @param result
     */
	public static void onConsumeItems(IAPResult result)
	{
		IAP iap = get();
		iap.consumeListener.onConsumeItems(result);
	}
    
    /**
     * In-App 결제 라이브러리의 log 남기는 구현
     * @param tag : 결제단계별 tag
     * @param msg : 상세설정값
     */
    public static void logIAP(String tag, String msg) {
    	// Nothing is recorded unless createIAP enabled debugging. Each entry becomes one "[tag]
    	// msg" line.
    	if (isDebuggable){
    		logString.append("["+tag+"] "+msg);
    		logString.append("\n");
    	}
    }
    
}
