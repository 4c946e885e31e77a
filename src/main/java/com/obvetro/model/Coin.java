package com.obvetro.model;

/**
 * One line of the coin history, read by Gson from the keys id, coinCount, createTime, inOutType and
 * coinType. The enums are read by constant name; their order is the order RecordActivity labels.
 */
public class Coin {

    public enum InOutType { IN, OUT }

    public enum CoinType {
        RECHARGE, SIGNIN, LOTTERY, GIFT, INFORMATION, HEAD_PASS, VIDEO_PASS, DAILY_MESSAGE, DAILY_MOMENT,
        DAILY_COMMENT, DAILY_USER_PRAISE, DAILY_MOMENT_PRAISE, APP_COMMENT, ACTIVITY_PRAISE, CHANNEL_PRAISE,
        MAKE_UP, SHARE, INVITE_USER, EXTRACT, OUT_GIFT, VIEW_VIDEO, NEXT_BATCH_USER, CHAT_CLICK, SEARCH,
        DISPLAY_PRIORITY, BUY_SKIN
    }

    private Long id;
    private int coinCount;
    private String createTime;
    private InOutType inOutType;
    private CoinType coinType;

    public Long getId() { return id; }

    public int getCoinCount() { return coinCount; }

    public String getCreateTime() { return createTime; }

    public InOutType getInOutType() { return inOutType; }

    public CoinType getCoinType() { return coinType; }
}
