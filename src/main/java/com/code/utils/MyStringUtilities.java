/*
 * Returns a string resource converted to upper case using the default locale.
 */
package com.code.utils;

import android.content.Context;

public class MyStringUtilities {


    public static String toUpperCase(int resId,Context context){
        String currentString = context.getResources().getString(resId);
        return currentString.toUpperCase();
    }


}
