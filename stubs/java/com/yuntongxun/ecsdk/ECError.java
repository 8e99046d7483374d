// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.ECError; no registry serves the SDK):
// the result code the call service reports with a connection state (200 = success).
package com.yuntongxun.ecsdk;

public class ECError {

    public int errorCode;

    ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
