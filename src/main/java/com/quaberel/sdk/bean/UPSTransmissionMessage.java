/*
 * Plain holder for one transmission message, with get/set pairs for time, task ID, message ID,
 * payload text and package name.
 */
package com.quaberel.sdk.bean;

/**
 * 透传消息
 */
public class UPSTransmissionMessage {
    /**
     * UPSPayloadCallback never sets this field, so messages built there keep the default 0.
     */
    private long time;
    private String taskID;//任务ID
    private String msgID;//ID
    /**
     * UPSPayloadCallback stores the bytes here after decoding them as a String.
     */
    private String payload;//透传内容
    private String pkgName;//包名

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
