/*
 * Extra keys and integer codes for result Intents; deliverError in UpsClient stores a code under
 * RESULT_CODE and a message under REASON, with 0 meaning success.
 */
package com.quaberel.sdk.core;

public class ErrorCode {
    public static final String RESULT_CODE = "resultCode";
    public static final String REASON = "reason";

    public static final int Success = 0;
    public static final int SERVICE_NOT_FOUND = 1; // ups服务不可用
    public static final int TOKEN_MISS = 2; // 无token
    public static final int TOKEN_NOT_MATCH = 3; // token不匹配
    public static final int PARAMS_MISS = 4; // 无参数
    public static final int SERVICE_LIMIT = 5; // 服务流控
    public static final int PARAMS_ERROR = 6; // 参数错误
    public static final int SERVICE_OFFLINE = 7; // 服务未上线

    public static final int REGISTER_FREQUENTLY = 1002; // 注册过于频繁
    public static final int REGISTER_EXCEPTION = 1003; // 注册异常
}
