/*
 * Applies UI changes to MiApiActivity's static views according to message.what: 0 loads
 * message.obj as a URL in the web view, 1 calls gettoshow, 2 toasts the text, 7 shows a
 * load-failure message, 8 and 9 hide and show the refresh view, 10 restarts its rotate animation
 * and 11 stops it.
 */
package com.ko.game.tools;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class UiHandler extends Handler {
	@Override
	public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        // Codes 5, 6 and any unknown code do nothing.
        default:
            return;
        case 0:
            // Only codes 0 and 1 check for a null web view; codes 7 to 11 need loadingText and
            // mViewRefresh to be set before they are sent.
            if(MiApiActivity.webView != null)
                MiApiActivity.webView.loadUrl(String.valueOf(message.obj));
            break;

        case 1:
            if(MiApiActivity.webView != null)
            	MiApiActivity.gettoshow();
            break;

        case 2:
            Toast.makeText(MiApiActivity.getMcc(), String.valueOf(message.obj), Toast.LENGTH_LONG).show();
            break;

        case 5:
            break;

        case 6:
            break;

        case 7:
        	MiApiActivity.loadingText.setText("加载失败,请重新加载或返回重试");
            break;

        case 8:
        	MiApiActivity.mViewRefresh.setVisibility(View.GONE);
            break;

        case 9:
        	MiApiActivity.mViewRefresh.setVisibility(View.VISIBLE);
            break;

        case 10:
        	MiApiActivity.mViewRefresh.clearAnimation();
        	MiApiActivity.mViewRefresh.startAnimation(MiApiActivity.animation_rotate);
            break;

        case 11:
            MiApiActivity.mViewRefresh.clearAnimation();
            break;
        }
    }
}
