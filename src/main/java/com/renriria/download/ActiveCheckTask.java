/*
 * Timer task that waits for the advertised app to appear in recent tasks and then may report an
 * activation. Once the app is found, it tells the page the ad is installed. If the installed flag
 * is set and the throttle windows allow, it has the owner start the report, and it then cancels
 * its own timer.
 */
package com.renriria.download;

import android.os.Message;

import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiConnect;

import java.util.Timer;
import java.util.TimerTask;

final class ActiveCheckTask extends TimerTask {
	private final Timer timer;
	final InstallPollTask owner;

	ActiveCheckTask(InstallPollTask owner, Timer timer) {
		this.owner = owner;
		this.timer = timer;
	}

	@Override
	public final void run() {
		// Until the app shows up, a run does nothing and the timer keeps firing every 10 seconds.
		if (owner.isAppRunning(owner.packageName)) {
			PrefStore actStore = new PrefStore(owner.context, "miapiactan");
			int actcount = actStore.getInt(owner.adId+"actcount");
			long actlast = actStore.getLong(owner.adId+"acttime");
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "javascript:updateState(" + owner.adId + ", 1)";
			MiApiActivity.updatestate.sendMessage(msg);
			
			int iin = new PrefStore(owner.context, "miapiads").getInt("in" + owner.packageName);// 1表示已安装
			if(iin == 1){
				
				// Attempts for one ad are spaced at least 10 seconds apart; with the last attempt
				// at 100000 ms and now at 105000 ms, the gap is 5000 and nothing is sent.
				if( (System.currentTimeMillis()- actlast  >= 10000)){
					new PrefStore(owner.context, "miapiactan").setLong(owner.adId+"acttime", System.currentTimeMillis());
					if( MiApiConnect.dcflg ){
						long anntime = new PrefStore(owner.context, "miapiactan").getLong(owner.adId+"acttimeann");
						// With dcflg set, the last successful report, stored by ActiveReportTask,
						// must also be over 30 seconds old.
						if( (System.currentTimeMillis()- anntime  > 30000) ){
							owner.reportActive(Integer.valueOf(owner.adId),
								actcount, owner.trackId);
						}
					}else{
						owner.reportActive(Integer.valueOf(owner.adId),
								actcount, owner.trackId);
					}

				}
			}
			// 已安装，不再定时检测
			this.timer.cancel();
		}

	}

}
