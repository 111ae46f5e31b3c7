/*
 * Background job that sends the active-app statistic for one ad and, on any non-null reply,
 * records the current time under the key that ActiveCheckTask reads to space out repeat reports.
 */
package com.ko.game.tools;

final class ActivedStatRunnable implements Runnable {
    final InstallCheckTask task;
    private final int adId;
    private final String packageName;
    private final String trackId;

    ActivedStatRunnable(InstallCheckTask task, int adId, String trackId, String packageName) {
        super();
        this.task = task;
        this.adId = adId;
        this.trackId = trackId;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        String response = HttpHelper.requestUrl("http://intercut.adserver.example/api/sdk/intercut/stat/actived?",
                task.userParams + "&ad_id=" + adId + "&track_id=" + this.trackId + "&from=intercut&");
        // A null reply leaves the stored time unchanged, so a later check can report again.
        if (response != null) {
            new SharedPrefs(task.context, "miapibanneractan").setLong("acts" + this.packageName + "acttime", System.currentTimeMillis());
        }
    }
}
