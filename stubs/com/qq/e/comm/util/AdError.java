package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ads SDK (com.qq.e), which can't be had here: why no ad came.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }

    /**
     * The stand-in's answer to every ad request.
     */
    public static AdError noAd() {
        return new AdError(5004, "No ad");
    }
}
