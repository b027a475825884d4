/*
 * Background thread that polls the provider once a second for rows whose AD_ID equals adId and
 * whose STATUS is '0'. On the first round that finds any, it sends a score request for each row
 * and stops. It also stops once more than 300000 ms (five minutes) have passed since construction,
 * or when SdkConfig.exitFlag is 1. While the network is down it sleeps 600000 ms per round
 * instead.
 */
package com.quametra.sdk.provider;

import android.content.Context;
import android.database.DatabaseUtils;

import com.quametra.sdk.download.ScoreRequest;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.List;

public class AdStatusUploader extends Thread {
	private Context context;
	private long timeoutMs;
	private long startTime;
	private long pollInterval;
	private String adId;
	private boolean finished;

	public AdStatusUploader(Context context, String adId) {
		this.context = context;
		this.adId = adId;
		this.finished = false;
		this.pollInterval = 1000;
		this.startTime = System.currentTimeMillis();
		this.timeoutMs = 300000;
	}

	@Override
	public void run() {
		while (!this.finished) {
			if (SdkConfig.exitFlag == 1) {
				// The current round still runs to its end, and the loop exits at its next check.
				this.finished = true;
			}
			if (Util.checkNetWork(this.context)) {
				long now = System.currentTimeMillis();
				if (now - this.startTime > this.timeoutMs) {
					this.finished = true;
				}
				try {
					sleep(this.pollInterval);
					// adId is escaped into an SQL literal because queryAdRecords passes no
					// selection arguments; for adId abc the clause reads AD_ID = 'abc' AND STATUS
					// = '0'.
					StringBuilder where = new StringBuilder("AD_ID");
					where.append(" = ");
					where.append(DatabaseUtils.sqlEscapeString(this.adId));
					where.append(" AND ");
					where.append("STATUS");
					where.append(" = '");
					where.append("0");
					where.append("'");
					List records = ShellAdDao.queryAdRecords(this.context,
							where.toString());
					if ((records != null) && (records.size() > 0)) {
						for (int i = 0; i < records.size(); i++) {
							String[] record = (String[]) records.get(i);
							AdItem ad = new AdItem();
							// Index 2 of each record array is the AD_ID column.
							ad.id = Integer.parseInt(record[2]);
							ad.position = -1;
							ScoreRequest.addScoreFromServer(this.context, ad, 2,
									1, 2);
						}
						this.finished = true;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					sleep(10 * this.pollInterval * 60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
