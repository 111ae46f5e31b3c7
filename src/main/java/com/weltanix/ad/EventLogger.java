/*
 * Singleton that starts display stats for grid pages. reportPage joins the ad ids and track ids of
 * one nine-ad page with commas, marks those ads waitDisplay and gives the lists to a DisplayTask
 * on the shared executor. DisplayTask later sets each ad's final state.
 */
package com.weltanix.ad;

import com.weltanix.android.ad.ContentState;
import com.weltanix.android.ad.AdCache;
import com.weltanix.android.ad.ResultParser;
import com.weltanix.net.NetCallback;
import com.weltanix.window.Unit;

/** Logs ad display events to server. */
public final class EventLogger extends BaseTask {
    private static EventLogger instance;
    private NetCallback callback;

    private EventLogger() { }

    /**
     * Synchronized, so threads that call it at the same moment still share one instance.
     */
    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public final void reportPage(int pageIndex) {
        this.callback = null;

        // The first ad starts both lists, so the key at 9 * pageIndex must exist or getKeys().get
        // throws.
        String adIds = AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(9 * pageIndex)).getAdId();
        String trackIds = AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(9 * pageIndex)).getTrackId();
        AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(9 * pageIndex)).setState(ContentState.waitDisplay);

        // Nine items per page; the last page holds the remainder
        int itemCount = AdCache.getInstance().getCount() / 9 > pageIndex ? 9 : AdCache.getInstance().getCount() % 9;
        // Starts at 1 because the first ad is already added. Example: 12 ads on page 1 gives 12 %
        // 9 = 3 and adIds "a9,a10,a11".
        for (int i = 1; i < itemCount; i++) {
            adIds = adIds + "," + AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(i + (9 * pageIndex))).getAdId();
            trackIds = trackIds + "," + AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(i + (9 * pageIndex))).getTrackId();
            AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(i + (9 * pageIndex))).setState(ContentState.waitDisplay);
        }

        if (!Unit.getExecutor().isShutdown()) {
            Unit.getExecutor().execute(new DisplayTask(this, adIds, trackIds, pageIndex));
        }
    }

    /**
     * Delegates to ResultParser. DisplayTask compares the result with "success".
     */
    public static String parseResult(String json) {
        return ResultParser.parse(json);
    }
}
