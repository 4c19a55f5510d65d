/*
 * Plain result that adds nothing to the code and reason passed to UPSResult.
 */
package com.quaberel.sdk.bean.result;

/**
 * 通用结果
 */
public class CodeResult extends UPSResult {
    public CodeResult(int resultCode, String reason) {
        super(resultCode, reason);
    }

}
