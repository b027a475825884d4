/*
 * Stand-in for the outside download engine's task record, which no registry serves.
 */
package com.ThousandFeet.net.engine.download;

public class DownloadInfo {

	public int mId;
	public String mUrl;
	public String mFileName;
	public String mName;
	// Folder the file goes in; the file is mDestination + mFileName.
	public String mDestination;
	// Progress is written by the download thread and read by others, hence volatile.
	public volatile long mCurrentBytes;
	// Content-Length, or -1 while unknown.
	public volatile long mTotalBytes;
	// Bytes per second over the last interval and since the start.
	public volatile long mRate;
	public volatile long mAverageRate;
	// 0..1
	public volatile double mPercentage;

	@Override
	public String toString() {
		return "DownloadInfo{mId=" + mId
				+ ", mUrl=" + mUrl
				+ ", mFileName=" + mFileName
				+ ", mName=" + mName
				+ ", mDestination=" + mDestination
				+ ", mCurrentBytes=" + mCurrentBytes
				+ ", mTotalBytes=" + mTotalBytes
				+ ", mRate=" + mRate
				+ ", mAverageRate=" + mAverageRate
				+ ", mPercentage=" + mPercentage
				+ "}";
	}
}
