package com.brarofen.ads.sdk.log;

/**
 * Logged as ordinals, so append new statuses only at the end.
 */
public enum LogHelper$RequestStatus {
	start,failToShow,succeedInShow;
}
