package com.nhn.mgc.cpa.common.error;

/**
 * A reward the CPA page granted (mileage or coupon).
 */
public final class CpaReward {
    private final String cpaId;
    private final String appId;
    private final String givenAmount;
    private final String rewardType;
    private final String cpaType;
    private final String cpaName;
    private final String cpaDesc;

    public CpaReward(String cpaId, String appId, String givenAmount, String rewardType, String cpaType, String cpaName, String cpaDesc) {
        this.cpaId = cpaId;
        this.appId = appId;
        this.givenAmount = givenAmount;
        this.rewardType = rewardType;
        this.cpaType = cpaType;
        this.cpaName = cpaName;
        this.cpaDesc = cpaDesc;
    }

    public final String getRewardType() {
        return rewardType;
    }

}
