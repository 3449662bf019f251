/*
 * Requests one location fix per start; binding is refused with null, and START_NOT_STICKY keeps
 * the system from restarting the service after it is killed.
 */
package com.code.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.code.utils.GetLocationUtil;

/**
 * 发送定位: 每次启动请求一次定位, GetLocationUtil 把结果 (BDLocation) 通过 EventBus 发给订阅者。
 * 代码中没有上报位置的接口, 所以不向服务器发送。
 */
public class SendLocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GetLocationUtil.getInstance(this).startGetLocation();
        return START_NOT_STICKY;
    }
}
