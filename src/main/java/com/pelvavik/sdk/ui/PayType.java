/*
 * Holds one mutable amount per payment channel, filled by setAmount and read when discount mode
 * replaces the base price. Because they are enum constants, these values are shared process-wide.
 */
package com.pelvavik.sdk.ui;

public enum PayType {

    MGPTB("ttb", ""),  WXPAY("wxpay", ""), ALIPAY("zfb", "");

    public String channel;
    public double amount;
    public String extra;
    public boolean enabled;

    private PayType(String channel, String extra) {
        this.channel = channel;
        this.amount = 0.0d;
        this.extra = extra;
    }

    /**
     * Matches on the channel string. For example, setAmount("zfb", 9.5) sets ALIPAY.amount, while
     * an unknown string changes nothing.
     */
    public static void setAmount(String type, double money) {
        for (PayType payType : values()) {
            if (payType.channel.equals(type)) {
                payType.amount = money;
            }
        }
    }
}
