/*
 * Takes calls from page JavaScript through one dispatch method that matches the action name
 * case-insensitively. "download" hands params to the connect singleton, "checkstate" returns the
 * app states built from params, and "backPage" gets a page level from params and, at level 2,
 * sends what=1 to MiApiActivity's updatestate handler. Any other action, including "backPage1",
 * returns null with no effect.
 */
package com.ko.game.tools;

import android.os.Message;
import android.webkit.JavascriptInterface;

import com.renriria.download.AppUtils;

public final class JsBridge{
	@JavascriptInterface
	public final String dispatch(String action, String params)
	{
		// String.valueOf turns a null action into "null", so no branch throws on null.
		if (String.valueOf(action).equalsIgnoreCase("download"))
        {
            MiApiConnect.getMiapiConnectInstance().downjfAd(params);
        } else
        if (String.valueOf(action).equalsIgnoreCase("backPage1"))
        {
            // backPage1 无需处理
        } else
        if (String.valueOf(action).equalsIgnoreCase("checkstate"))
        {
                String result = AppUtils.buildAppStates(params);
                if (result != null)
                {
                    return result;
                }
            } else
            if (String.valueOf(action).equalsIgnoreCase("backPage"))
            {
                int pageType = AppUtils.getPageLevelType(params);
                if (pageType != 1)
                {
                    if (pageType == 2)
                    {
                        Message msg = new Message();
                        msg.what = 1;
                        MiApiActivity.updatestate.sendMessage(msg);
                    }
                }
        }
		return null;
	}
}
