/*
 * Builds game analytics events and sends them through MobilePlatform.sendGameLog, with one static
 * method per event. Each method fills a fresh descriptor map with the caller's values plus a "Now"
 * timestamp. It nests that map under I_LogDes in an outer map, which also carries a fixed I_LogId
 * and I_LogDetailId pair, the current accountSeq as I_PCSeq, and 0 as I_ConnectIP. The finished
 * map goes to the platform together with the Context stored by Init; FacebookInvite is the
 * exception and takes its own Context. State lives in static fields: Init stores the Context and
 * SetUserAccount stores the account sequence, so both are meant to run before the event methods,
 * and until SetUserAccount runs I_PCSeq goes out as -1. One shared date formatter serves every
 * method.
 */
package com.prilevio.EnterCity;

import android.content.Context;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;

/**
 * Every member is static and no constructor is declared, so callers reach it through the class
 * name. The maps are built anew on each call, so the static fields are the only state shared
 * between events.
 */
public class EnterGameLogAPI{
	//Creating SimpleDateFormat with format yyyy-MM-dd HH:mm:ss
	 //Now in the format required for Date
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US) {
        // Only the three-argument format is overridden because DateFormat.format(Date), which
        // every method here calls, delegates to it. Making it synchronized serializes use of the
        // formatter's internal Calendar, which SimpleDateFormat mutates without locking, so events
        // logged from different threads cannot garble each other's stamps. Locale.US keeps the
        // digits ASCII whatever the device locale. The pattern yields a 19-character, 24-hour
        // stamp in the device's default time zone.
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            // Delegates unchanged; the override adds only the lock.
            return super.format(date, toAppendTo, pos);
        }
    };
    /**
     * Within this class it is written only by Init, and every event method except FacebookInvite
     * reads it. It stays null until Init runs.
     */
    private static Context context = null; //현재 SDK Context를 포함하고 있음
    /**
     * Starts at -1, so any event built before SetUserAccount carries -1 as I_PCSeq. It is
     * autoboxed to Long when placed in the log map.
     */
    public static long accountSeq = -1; //로그를 보내기위한 필요한 계정 플랫폼 시리얼넘버
    public static String accountId = null; //로그를 보내기위한 필요한 계정 아이디
    
    // Sent before an account is set, so the PC sequence is left empty
    public static void AppStart(String channelType)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		logDes.put("ChannelType", channelType);
		// Read at call time from the shared formatter. HashMap keeps no insertion order, so
		// whether "Now" is put first or last (it varies between methods) makes no difference to
		// the map.
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		// The descriptor is nested as a value rather than merged, so its keys can never clash with
		// the top-level I_ keys.
		logData.put("I_LogDes", logDes);
		// I_LogId and I_LogDetailId together identify the event. Each method in this class uses a
		// different pair, here 1 and 8.
		logData.put("I_LogId", 1);
		logData.put("I_LogDetailId", 8);
		// This is a String here but a boxed Long in every other method, so I_PCSeq does not have
		// one value type across events.
		logData.put("I_PCSeq", "");
		// I_ConnectIP is the constant 0 in each method; no address is gathered here.
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
    
    /**
     * Same descriptor as AppStart, but with detail id 9 and the real accountSeq, so it reports -1
     * if called before SetUserAccount.
     */
    public static void LoadingEnd(String channelType)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		logDes.put("ChannelType", channelType);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 1);
		logData.put("I_LogDetailId", 9);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
    
    /**
     * Shares I_LogId 3 with TutorialEnd. Both descriptors hold the same two keys, so only detail
     * id 3 versus 4 tells start from end.
     */
    public static void TutorialStart(String channelType)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		logDes.put("ChannelType", channelType);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 3);
		logData.put("I_LogDetailId", 3);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
    
    /**
     * Differs from TutorialStart only in detail id 4.
     */
    public static void TutorialEnd(String channelType)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		logDes.put("ChannelType", channelType);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 3);
		logData.put("I_LogDetailId", 4);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
    
	  /**
     * @param channelType 채널 유형 (플랫폼 채널 유형)
     * @param hashedChannelUserId 플랫폼 아이디를 Hashing 한 값 (PC아이디)
     */
    public static void Join(String channelType, String hashedChannelUserId)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		logDes.put("ChannelType", channelType);
		// Stored exactly as passed; no hashing happens here, so the caller supplies the already
		// hashed value. A null is kept as a null entry, since HashMap accepts null values.
		logDes.put("Hashed_ChannelUserId", hashedChannelUserId);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 1);
		// AppStart, LoadingEnd, Join, Login, Logout and LoginFail all use I_LogId 1 and are
		// separated by detail ids 8, 9, 1, 2, 3 and 100.
		logData.put("I_LogDetailId", 1);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
    
    /**
     *
     * @param channelType 채널 유형 (플랫폼 채널 유형)
     * @param level 레벨
     * @param myCashGem 젬 재화
     * @param myCashCoin 코인 재화
     */
	public static void Login(String channelType, int level, int myCashGem, int myCashCoin)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		logDes.put("ChannelType", channelType);
		// The int arguments are autoboxed to Integer, so the descriptor mixes String and Integer
		// values.
		logDes.put("Level", level);
		logDes.put("MyCash_Gem", myCashGem);
		logDes.put("MyCash_Coin", myCashCoin);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 1);
		logData.put("I_LogDetailId", 2);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * 
	 * @param channelType
	 * @param level
	 * @param myCashGem
	 * @param myCashCoin
	 */
	public static void Logout(String channelType, int level, int myCashGem, int myCashCoin)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		// The four descriptor fields match Login's. Only detail id 3 versus 2 separates the two
		// events, so exchanging those numbers would exchange how they are recorded.
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("MyCash_Gem", myCashGem);
		logDes.put("MyCash_Coin", myCashCoin);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 1);
		logData.put("I_LogDetailId", 3);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * 
	 * @param channelType
	 * @param errorCode
	 */
	public static void LoginFail(String channelType, int errorCode)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		logDes.put("ChannelType", channelType);
		// Logged as passed with no mapping or range check, so zero or negative codes go out
		// unchanged.
		logDes.put("ErrorCode", errorCode);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 1);
		logData.put("I_LogDetailId", 100);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * @param channelType
	 * @param level
	 * @param market
	 * @param payAmount
	 * @param itemIdx
	 * @param tid
	 * @param marketTid
	 * @param getCashGem
	 * @param getCashCoin
	 * @param country ignored; the platform's country code is logged instead
	 */
	public static void CashCharge(String channelType, int level, String market, double payAmount, int itemIdx, String tid, String marketTid, int getCashGem, int getCashCoin, String country)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Market", market);
		// payAmount is boxed to Double, so a value such as 1.99 is neither rounded nor converted
		// here. A null tid or marketTid is stored as a null entry rather than left out.
		logDes.put("PayAmount",payAmount);
		logDes.put("ItemIdx", itemIdx);
		logDes.put("TID", tid);
		logDes.put("MarketTID", marketTid);
		logDes.put("GetCash_Gem", getCashGem);
		logDes.put("GetCash_Coin", getCashCoin);
		// Fetched from the platform on every call, so the value reflects the platform's setting at
		// the moment of the charge.
		logDes.put("Country", MobilePlatform.getCountryCode());

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 2);
		logData.put("I_LogDetailId", 1);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
		
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * Both sides of the exchange are logged as separate fields with no netting. For example,
	 * spending 100 coins for 5 goods gives UseCash_Coin 100 and GetPoint_Goods 5, with the other
	 * two fields at whatever the caller passes.
	 */
	public static void CashExchange(String channelType, int level, int getPointGoods, int usePointGoods, int getCashCoin, int useCashCoin)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("GetPoint_Goods", getPointGoods);
		logDes.put("UsePoint_Goods",usePointGoods);
		logDes.put("GetCash_Coin", getCashCoin);
		logDes.put("UseCash_Coin", useCashCoin);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 2);
		logData.put("I_LogDetailId", 2);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
		
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * @param itemIdx
	 * @param iWhere
	 */
	public static void ItemBuy(String channelType, int level, int type, int itemIdx, int iWhere, int itemAmount, int useCashCoin, int myCashCoin, int useCashGem, int myCashGem)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// The Use and My values are copied independently. Whether MyCash is the balance before or
	   	// after the spend is decided by the caller, since nothing here computes one from the
	   	// other.
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Type", type);
		logDes.put("ItemIdx",itemIdx);
		logDes.put("iWhere", iWhere);
		logDes.put("ItemAmount", itemAmount);
		logDes.put("UseCash_Coin", useCashCoin);
		logDes.put("MyCash_Coin", myCashCoin);
		logDes.put("UseCash_Gem", useCashGem);
		logDes.put("MyCash_Gem", myCashGem);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 4);
		logData.put("I_LogDetailId", 1);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * The fourteen parameters map one-to-one onto descriptor keys. Each reward slot is an int and
	 * its key is always present, so the caller must supply a value even for a slot that yielded
	 * nothing.
	 */
	public static void ItemLottery(String channelType, int level, int type, int iWhere, int useCashGem, int useCashCoin, int usePointFruit, int itemIdx, int buildingIdx, int getCashGem, int getCashCoin, int getPointGoods, int getEnergy, int getXp)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Type", type);
		logDes.put("iWhere",iWhere);
		logDes.put("UseCash_Gem", useCashGem);
		logDes.put("UseCash_Coin", useCashCoin);
		logDes.put("UsePoint_Fruit", usePointFruit);
		logDes.put("ItemIdx", itemIdx);
		logDes.put("BuildingIdx", buildingIdx);
		logDes.put("GetCash_Gem", getCashGem);
		logDes.put("GetCash_Coin", getCashCoin);
		logDes.put("GetPoint_Goods", getPointGoods);
		logDes.put("GetEnergy", getEnergy);
		logDes.put("GetXp", getXp);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 4);
		logData.put("I_LogDetailId", 4);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * @param channelType
	 * @param level
	 * @param route
	 * @param who
	 */
	public static void FriendRequest(String channelType, int level, int route, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		// FriendRequest, FriendAccept and FriendDeny hold the same descriptor keys under I_LogId
		// 10 and differ only by detail ids 100, 101 and 102.
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Route", route);
		logDes.put("Who", who);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 100);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * 
	 * @param channelType
	 * @param level
	 * @param route
	 * @param who
	 */
	public static void FriendDeny(String channelType, int level, int route, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// Same keys as FriendRequest; detail id 102 is what marks this as a deny.
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Route", route);
		logDes.put("Who", who);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 102);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 *  
	 * @param channelType
	 * @param level
	 * @param route
	 * @param who
	 */
	public static void FriendAccept(String channelType, int level, int route, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// Same keys as FriendRequest; detail id 101 is what marks this as an accept.
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Route", route);
		logDes.put("Who", who);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 101);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * 
	 * @param channelType
	 * @param friendCount
	 * @param friendList
	 */
	public static void FacebookInvite(Context context, Date date, String channelType, int friendCount, String friendList)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// Unlike the other methods, the stamp comes from the caller's date rather than the current
	   	// time, and the context parameter shadows the static field. This event therefore does not
	   	// depend on Init and can record a moment other than the call time.
	   	logDes.put("Now", dateFormat.format(date));
		logDes.put("ChannelType", channelType);
		logDes.put("FriendCount", friendCount);
		// friendList is a single String logged as given. friendCount is not derived from it, so
		// the two values come independently from the caller.
		logDes.put("FriendList", friendList);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 111);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * 
	 * @param channelType
	 * @param level
	 * @param iWhere
	 */
	public static void Showoff(String channelType, int level, int iWhere)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// No Who field here, unlike most I_LogId 10 events; iWhere and level are the only context
	   	// logged.
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("iWhere", iWhere);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 3);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * @param channelType
	 * @param level
	 * @param itemIdx
	 * @param itemAmount
	 */
	public static void UseInventoryItem(String channelType, int level, int itemIdx, int itemAmount)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// I_LogId 100 is shared with SendMessage, CollectBuilding, SellBuilding and AcceptNpcReq,
	   	// which use details 101, 103, 104 and 105; this one is 102.
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("ItemIdx", itemIdx);
		logDes.put("ItemAmount", itemAmount);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 100);
		logData.put("I_LogDetailId", 102);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * Each reward kind has its own int key and all are always present, so the caller passes a
	 * value for every slot. rewardType is logged beside them without being checked against which
	 * slots are filled.
	 */
	public static void MailBox_Reward(String channelType, int level, int rewardType, int iWhere, int itemIdx, int buildingIdx, int getEnergy, int getXp, int getCashGem, int getCashCoin, int getPointGoods)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("RewardType", rewardType);
		logDes.put("iWhere", iWhere);
		logDes.put("ItemIdx", itemIdx);
		logDes.put("BuildingIdx", buildingIdx);
		logDes.put("GetEnergy", getEnergy);
		logDes.put("GetXp", getXp);
		logDes.put("GetCash_Gem", getCashGem);
		logDes.put("GetCash_Coin", getCashCoin);
		logDes.put("GetPoint_Goods", getPointGoods);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 9);
		logData.put("I_LogDetailId", 100);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	

	/**
	 * @param channelType
	 * @param level
	 * @param missionIdx
	 */
	public static void Mission(String channelType, int level, int missionIdx)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
		// Only the mission index is logged. MissionQuest, which uses I_LogId 7 with detail 100,
		// carries the reward fields that this event lacks.
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("MissionIdx", missionIdx);
		logDes.put("Now", dateFormat.format(new Date()));

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 7);
		logData.put("I_LogDetailId", 1);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * Rewards are logged as separate fields with no Gem slot, unlike Event and MailBox_Reward.
	 */
	public static void MissionQuest(String channelType, int level, int missionIdx, int getCashCoin, int getPointGoods, int getXp, int itemIdx, int buildingIdx)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("MissionIdx", missionIdx);
		logDes.put("GetCash_Coin", getCashCoin);
		logDes.put("GetPoint_Goods", getPointGoods);
		logDes.put("GetXp", getXp);
		logDes.put("ItemIdx", itemIdx);
		logDes.put("BuildingIdx", buildingIdx);
		

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 7);
		logData.put("I_LogDetailId", 100);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * For a sale only the coin gained is logged, under detail 104 of I_LogId 100.
	 */
	public static void SellBuilding(String channelType, int level, int buildingIdx, int getCashCoin)
	//어쨌든 이놈이 판매로그지
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("BuildingIdx", buildingIdx);
		logDes.put("GetCash_Coin", getCashCoin);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 100);
		logData.put("I_LogDetailId", 104);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	/**
	 * Four gain fields are logged as passed. There is no separate amount, so a zero gain is
	 * recorded as an explicit 0.
	 */
	public static void CollectBuilding(String channelType, int level, int buildingIdx, int getCashCoin, int getPointGoods, int getEnergy, int getXp)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("BuildingIdx", buildingIdx);
		logDes.put("GetCash_Coin", getCashCoin);
		logDes.put("GetPoint_Goods", getPointGoods);
		logDes.put("GetEnergy", getEnergy);
		logDes.put("GetXp", getXp);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 100);
		logData.put("I_LogDetailId", 103);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	/**
	 * Logged under detail 105 of I_LogId 100, the same detail number that SocialBuildingHireRes
	 * uses under I_LogId 10, so the first number is needed to tell them apart.
	 */
	public static void AcceptNpcReq(String channelType, int level, int buildingIdx, int npcId, int iWhere, int getCashCoin)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("BuildingIdx", buildingIdx);
		logDes.put("NpcId", npcId);
		logDes.put("BadgeId", iWhere);
		logDes.put("GetCash_Coin", getCashCoin);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 100);
		logData.put("I_LogDetailId", 105);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	/**
	 * Takes exactly four consumed building indexes, each under its own numbered key, so a recycle
	 * that uses fewer still passes a value for every slot. Unlike most events here, no Level key
	 * is sent.
	 */
	public static void RecycleLottery(String channelType, int iWhere, int buildingIdx, int useBuildingIdx1, int useBuildingIdx2, int useBuildingIdx3, int useBuildingIdx4)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("iWhere", iWhere);
		logDes.put("BuildingIdx", buildingIdx);
		logDes.put("UseBuildingIdx1", useBuildingIdx1);
		logDes.put("UseBuildingIdx2", useBuildingIdx2);
		logDes.put("UseBuildingIdx3", useBuildingIdx3);
		logDes.put("UseBuildingIdx4", useBuildingIdx4);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 4);
		logData.put("I_LogDetailId", 100);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	
	/** 
	 * 이벤트 보상
	 */
	public static void Event(String channelType, int level, int eventCount, int getCashGem, int getCashCoin, int getXp, int itemIdx, int buildingIdx)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// I_LogId 8 is used only by this method in the class.
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("EventCount", eventCount);
		logDes.put("GetCash_Gem", getCashGem);
		logDes.put("GetCash_Coin", getCashCoin);
		logDes.put("GetXp", getXp);
		logDes.put("ItemIdx", itemIdx);
		logDes.put("BuildingIdx", buildingIdx);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 8);
		logData.put("I_LogDetailId", 1);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}

	//로그 시작 함수들을 모두 호출하기전에 계정 정보부터 셋팅하기 위해서
	public static void SetUserAccount(long accountSeq, String accountId)
	{
		// Overwritten on each call. Every event built afterwards picks up the new accountSeq,
		// while events already sent keep the value read when their map was built.
		EnterGameLogAPI.accountSeq = accountSeq;
		EnterGameLogAPI.accountId = accountId;
	}
	//위에 있는 함수들이 static으로 호출되기 위해서 미리 저장해놓는 컨텍스트
	public static void Init(Context context)
	{
		// Overwritten on each call; the last Context stored is used by every later event except
		// FacebookInvite.
		EnterGameLogAPI.context = context;
	}
	
	
	
	/**
	 * Detail 107 under I_LogId 10; the descriptor keys match those of the three SocialBuildingHire
	 * methods.
	 */
	public static void FriendBuildingHelp(String channelType, int level, int buildingIdx, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Who", who);
		logDes.put("BuildingIdx", buildingIdx);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 107);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	/**
	 * SocialBuildingHireReq, Res and Deny carry the same keys, and detail ids 104, 105 and 106
	 * alone tell them apart.
	 */
	public static void SocialBuildingHireReq(String channelType, int level, int buildingIdx, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("BuildingIdx", buildingIdx);
		logDes.put("Who", who);
		

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 104);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * Response variant, detail 105.
	 */
	public static void SocialBuildingHireRes(String channelType, int level, int buildingIdx, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Who", who);
		logDes.put("BuildingIdx", buildingIdx);
		
		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 105);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	/**
	 * Deny variant, detail 106.
	 */
	public static void SocialBuildingHireDeny(String channelType, int level, int buildingIdx, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Who", who);
		logDes.put("BuildingIdx", buildingIdx);
		
		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 106);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	/**
	 * 
	 * @param channelType
	 * @param who
	 */
	public static void PirateTour(String channelType, int level, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	// Same three-field descriptor as SendHeart and SendMessage; detail 110 under I_LogId 10
	   	// distinguishes it.
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Who", who);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 110);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	/**
	 * Detail 108 under I_LogId 10, with the same keys as PirateTour.
	 */
	public static void SendHeart(String channelType, int level, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Who", who);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 108);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	/**
	 * Adds iWhere to the Who and Level fields used by the other friend events; detail 109.
	 */
	public static void VisitFriend(String channelType, int level, int iWhere, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Who", who);
		logDes.put("iWhere", iWhere);
		

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 109);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
	
	/**
	 * Filed under I_LogId 100 with detail 101, not under the 10 group used by the other
	 * friend-facing events, even though its keys match SendHeart's.
	 */
	public static void SendMessage(String channelType, int level, String who)
	{
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		logDes.put("Who", who);
		

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 100);
		logData.put("I_LogDetailId", 101);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}

	
	
	public static void SocialBuildingMsgSend(String channelType, int level, int msgCount)
	{//원래 msgCount는 몇개 보냈는지 넣는거임 누구에게 보냈냐 이런걸 넣는게 아니라!
	    	//Define data
	   	Map logDes = new HashMap();
		
	   	logDes.put("Now", dateFormat.format(new Date()));
		logDes.put("ChannelType", channelType);
		logDes.put("Level", level);
		// Only the count is logged and no Who key is included, so this event does not record
		// recipients.
		logDes.put("MsgCount", msgCount);
		

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogDes", logDes);
		logData.put("I_LogId", 10);
		logData.put("I_LogDetailId", 103);
		logData.put("I_PCSeq", accountSeq);
		logData.put("I_ConnectIP", 0);
				
		//Send Log
		MobilePlatform.sendGameLog(context, logData);
	}
	
}
