// Stand-in for the Baidu navigation SDK's exception for "the Baidu map app is missing or cannot navigate".
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
