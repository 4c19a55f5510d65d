/*
 * Holds the outcome of an SDK call, an int result code and a reason text, with no logic of its
 * own.
 */
package com.quaberel.sdk.bean.result;

/**
 * Result code (see ErrorCode) and reason of an SDK call.
 */
public class UPSResult {
    private int resultCode;
    private String reason;

    /**
     * Leaves resultCode at 0 and reason null until the setters run.
     */
    public UPSResult() {
    }

    public UPSResult(int resultCode, String reason) {
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
