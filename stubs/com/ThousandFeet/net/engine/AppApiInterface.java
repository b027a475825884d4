/*
 * Stand-in for the outside download engine's callback interface, which no registry serves.
 */
package com.ThousandFeet.net.engine;

import com.ThousandFeet.net.engine.download.DownloadInfo;

import java.util.List;

public interface AppApiInterface {

	EngineConfigInfo getEngineConfigInfo();

	void notifyAppEngineClose(List tasks);

	void notifyApp(DownloadInfo downloadInfo);

	void notifyDownloadError(DownloadInfo downloadInfo, int errorType);

	void notifyDownloadFinish(DownloadInfo downloadInfo);

	void notifyQdaTasksToDownload(List tasks, boolean flag);
}
