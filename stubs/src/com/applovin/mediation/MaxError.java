// Stand-in for AppLovin MAX SDK com.applovin.mediation.MaxError: what a failed load or show reports.
package com.applovin.mediation;

public class MaxError {
}
