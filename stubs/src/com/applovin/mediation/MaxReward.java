// Stand-in for AppLovin MAX SDK com.applovin.mediation.MaxReward: what a filled rewarded ad reports it gave.
package com.applovin.mediation;

public class MaxReward {
}
