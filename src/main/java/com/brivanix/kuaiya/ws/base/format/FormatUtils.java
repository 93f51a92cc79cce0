/*
 * Fills the app's name into a string resource's format placeholder and returns the result.
 */
package com.brivanix.kuaiya.ws.base.format;

import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.res.ResUtils;

public class FormatUtils {

    public static String formatString(int resId) {
        return String.format(ResUtils.getString(resId), AppContext.getAppName());
    }

}
