package com.brarofen.ads.sdk.log;

/**
 * Logged as ordinals, so append new actions only at the end.
 */
public enum LogHelper$AdAction {
	download , cancel , viewDetail , downloadInDetail ,cancelInDetail ,close ,downloadFinished, 
	otherClicks,installed, showConfirmDialog, downloadInConfirm, touchEvent;
}
