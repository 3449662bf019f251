/*
 * Wraps the Reservoir disk cache in a shared singleton for string values. initCache must run
 * before any put, get, delete or clear. Every operation except isExistence is asynchronous, and
 * its result arrives in a Reservoir callback. Failures are only logged or dropped inside those
 * callbacks, never passed back to the caller.
 */
package com.code.utils;

import android.content.Context;
import android.widget.Toast;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirClearCallback;
import com.anupcowkur.reservoir.ReservoirDeleteCallback;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.code.R;
import com.code.ui.MyApplication;

import java.io.IOException;

public class CacheUtil {

    private static CacheUtil mInstance = null;
    private static Context mContext;
    /**
     * 1024 * 1024 bytes, so the cache is capped at 1 MB.
     */
    public final static int CACHE_SIZE = 1024 * 1024;// 单位bytes

    public interface DataCallBack {
        public void callBack(Object result);
    }

    private CacheUtil() {

    }

    /**
     * Each call replaces the shared context with the application context of the one given, or with
     * MyApplication's instance when it is null, so no Activity is kept. The instance itself is
     * created once, using double-checked locking.
     */
    public static CacheUtil getInstance(Context context) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context.getApplicationContext();
        }
        if (mInstance == null) {
            synchronized (CacheUtil.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtil();
                }
            }
        }
        return mInstance;
    }

    public void initCache() {
        try {
            // An IOException here is swallowed, so a failed init gives no sign.
            Reservoir.init(mContext, CACHE_SIZE);
        } catch (IOException e) {

        }
    }

    public void putAsync(final String key, final String value) {
        Reservoir.putAsync(key, value, new ReservoirPutCallback() {
            @Override
            public void onSuccess() {
                MyLogUtil.e("cache save success===================");
            }

            @Override
            public void onFailure(Exception e) {
                MyLogUtil.e("cache save error===================");
                e.printStackTrace();
            }
        });
    }

    public void getAsync(final String key, final DataCallBack callBack) {
        // Existence is checked synchronously first. If the key is missing or the read fails, the
        // callback is never called, so the caller gets no answer at all in those cases.
        if (isExistence(key)) {
            Reservoir.getAsync(key, String.class, new ReservoirGetCallback<String>() {
                @Override
                public void onSuccess(String myObject) {
                    if (callBack != null) {
                        callBack.callBack(myObject);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    MyLogUtil.e("cache get error===================");
                    e.printStackTrace();
                }
            });
        } else {
            MyLogUtil.e("this key not exist===================");
        }
    }

    public boolean isExistence(String key) {
        boolean objectExists = false;
        try {
            // An IOException from contains is treated as the key being absent.
            objectExists = Reservoir.contains(key);
        } catch (IOException e) {

        }
        return objectExists;
    }

    public void deleteAsync(final String key) {
        Reservoir.deleteAsync(key, new ReservoirDeleteCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void clearAsync(final boolean showToast) {
        Reservoir.clearAsync(new ReservoirClearCallback() {
            @Override
            public void onSuccess() {
                // The toast uses the stored application context.
                if (showToast)
                    Toast.makeText(mContext, R.string.clear_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

}
