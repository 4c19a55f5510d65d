/*
 * Result that adds a token string to the code and reason passed to UPSResult; the token stays null
 * until setToken is called.
 */
package com.quaberel.sdk.bean.result;

public class TokenResult extends UPSResult {

    public TokenResult() {
        super();
    }

    public TokenResult(int resultCode, String reason) {
        super(resultCode, reason);
    }

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
