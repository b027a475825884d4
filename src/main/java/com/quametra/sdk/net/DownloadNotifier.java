/*
 * Callback object for the download engine's AppApiInterface. It supplies the engine's
 * configuration (a log folder path, SdkConfig.appKey and the value 3) and logs progress and error
 * reports. When a download finishes it passes the task's id on to
 * DownloadController.notifyDownloadCancel. The engine-close and task-list callbacks are left
 * empty.
 */
package com.quametra.sdk.net;

import com.ThousandFeet.net.engine.AppApiInterface;
import com.ThousandFeet.net.engine.EngineConfigInfo;
import com.ThousandFeet.net.engine.EngineConstants;
import com.ThousandFeet.net.engine.LogUtil;
import com.ThousandFeet.net.engine.download.DownloadInfo;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.download.DownloadController;

import java.util.List;

public class DownloadNotifier implements AppApiInterface {
    private static DownloadNotifier instance = null;

    /**
     * Creates one shared instance on first call and returns it on every later call.
     */
    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    @Override
    public EngineConfigInfo getEngineConfigInfo() {
        EngineConfigInfo configInfo = null;
        // If building the config throws, the exception is dropped and null is returned, since
        // configInfo is never assigned.
        try {
            return new EngineConfigInfo("/YJFDownloads/.Log/",
                                        SdkConfig.appKey,
                                        3
            );
        } catch (Exception e) {
        }
        return configInfo;
    }

    @Override
    public void notifyAppEngineClose(List tasks) {
    }

    @Override
    public void notifyApp(DownloadInfo downloadInfo) {
        // Progress reports are only logged (file name, current and total bytes, current and
        // average rate, percentage), and no state changes.
        LogUtil.debug(EngineConstants.LogTag, downloadInfo.mFileName
                                              + ": downloaded " + downloadInfo.mCurrentBytes
                                              + " bytes ," + "total is "
                                              + downloadInfo.mTotalBytes
                                              + " bytes." + " rate:"
                                              + downloadInfo.mRate
                                              + " bytes/second" + ",Arate:"
                                              + downloadInfo.mAverageRate
                                              + " ,Percentage:"
                                              + downloadInfo.mPercentage);
    }

    @Override
    public void notifyDownloadError(DownloadInfo downloadInfo,
                                    int errorType
    ) {
        LogUtil.debug(EngineConstants.LogTag,
                      "notifyDownloadError errorType: " + errorType);
    }

    /**
     * 下载完成通知
     */
    @Override
    public void notifyDownloadFinish(DownloadInfo downloadInfo) {
        LogUtil.debug(EngineConstants.LogTag, "DownloadTask is finish, downloadInfo: " + downloadInfo);
        // A finished task's id is forwarded to DownloadController.notifyDownloadCancel rather than
        // to any finish handler.
        DownloadController.notifyDownloadCancel(downloadInfo.mId);
    }

    @Override
    public void notifyQdaTasksToDownload(List tasks, boolean flag) {
    }
}
