package com.garnobex.fitkit.CustomFunctions;

// Reward/challenge transaction states ("s" in RWTransactions and FCTransactions).
public class ClaimStatuses {
    public static String getActive() {
        return "1";
    }

    // goal reached, voucher not yet taken
    public static String getRedeemed() {
        return "2";
    }

    // voucher taken
    public static String getClaimed() {
        return "4";
    }

    public static String getExpired() {
        return "5";
    }
}
