package com.brarofen.ads.sdk.log;

/**
 * Logged as ordinals, so append new types only at the end.
 */
public enum LogHelper$AdType {
	list,interstitial_fullscreen,interstitial_widget,banner,smartView, confirmDialog;
}
