/*
 * Stand-in for the outside download engine, which no registry serves: downloads each task's URL
 * over plain HTTP on its own thread and reports through AppApiInterface.
 */
package com.ThousandFeet.net.engine;

import android.content.Context;

import com.ThousandFeet.net.engine.download.DownloadInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Engine {

	// notifyDownloadError codes: 1 = HTTP status not 200, 2 = I/O error, 3 = body shorter than Content-Length.
	private static final int OK = 0;
	private static final int ERROR_HTTP_STATUS = 1;
	private static final int ERROR_IO = 2;
	private static final int ERROR_SHORT_BODY = 3;

	private static final long NOTIFY_INTERVAL_MS = 500;

	private static Engine instance;

	private volatile AppApiInterface api;

	// Guarded by this: every task that is queued or running, by mId, and the queue itself.
	private final Map<Integer, Task> tasks = new HashMap<>();
	private final LinkedList<Task> waiting = new LinkedList<>();
	private int running;
	private int maxTasks = 3;

	public static synchronized Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	public void init(AppApiInterface api, Context context, JSONObject json) {
		EngineConfigInfo config = api == null ? null : api.getEngineConfigInfo();
		synchronized (this) {
			this.api = api;
			if (config != null && config.maxTasks > 0) {
				maxTasks = config.maxTasks;
			}
			startWaiting();
		}
	}

	/**
	 * Queues a download of info.mUrl into info.mDestination + info.mFileName. location 0
	 * (EngineConstants.defaultLocation) appends to the waiting queue, any other value puts the task first.
	 * A task whose mId is still queued or running is ignored.
	 */
	public synchronized void addDownloadTask(DownloadInfo info, int location) {
		if (info == null) {
			return;
		}
		if (tasks.containsKey(info.mId)) {
			LogUtil.debug(EngineConstants.LogTag, "task " + info.mId + " is already queued or running, ignored");
			return;
		}
		Task task = new Task(info);
		tasks.put(info.mId, task);
		if (location == EngineConstants.defaultLocation) {
			waiting.addLast(task);
		} else {
			waiting.addFirst(task);
		}
		startWaiting();
	}

	/**
	 * Stops the task with info.mId; neither finish nor error is reported for it and its file is left as is.
	 */
	public void deleteDownloadTask(DownloadInfo info) {
		if (info == null) {
			return;
		}
		HttpURLConnection conn;
		synchronized (this) {
			Task task = tasks.remove(info.mId);
			if (task == null) {
				return;
			}
			waiting.remove(task);
			conn = task.stop();
		}
		if (conn != null) {
			conn.disconnect();
		}
		LogUtil.debug(EngineConstants.LogTag, "task " + info.mId + " deleted");
	}

	/**
	 * Stops every queued or running task and passes their DownloadInfo to notifyAppEngineClose.
	 */
	public void stopEngine() {
		List<DownloadInfo> stopped = new ArrayList<>();
		List<HttpURLConnection> conns = new ArrayList<>();
		synchronized (this) {
			for (Task task : tasks.values()) {
				stopped.add(task.info);
				HttpURLConnection conn = task.stop();
				if (conn != null) {
					conns.add(conn);
				}
			}
			tasks.clear();
			waiting.clear();
		}
		for (HttpURLConnection conn : conns) {
			conn.disconnect();
		}
		LogUtil.debug(EngineConstants.LogTag, "engine stopped, " + stopped.size() + " task(s) stopped");
		AppApiInterface api = this.api;
		if (api != null) {
			api.notifyAppEngineClose(stopped);
		}
	}

	// Caller holds this.
	private void startWaiting() {
		while (running < maxTasks && !waiting.isEmpty()) {
			Task task = waiting.removeFirst();
			running++;
			new Thread(task, "Engine-" + task.info.mId).start();
		}
	}

	private class Task implements Runnable {
		final DownloadInfo info;
		// Guarded by this task; set only after the task has left Engine.tasks.
		private boolean stopped;
		private HttpURLConnection conn;

		Task(DownloadInfo info) {
			this.info = info;
		}

		synchronized HttpURLConnection stop() {
			stopped = true;
			return conn;
		}

		public void run() {
			int result = download();
			boolean report;
			synchronized (Engine.this) {
				running--;
				// A task deleted or stopped meanwhile is no longer in tasks and reports nothing.
				report = tasks.get(info.mId) == this;
				if (report) {
					tasks.remove(info.mId);
				}
				startWaiting();
			}
			AppApiInterface api = Engine.this.api;
			if (!report || api == null) {
				return;
			}
			if (result == OK) {
				LogUtil.debug(EngineConstants.LogTag, "task " + info.mId + " finished, " + info.mCurrentBytes + " bytes");
				api.notifyDownloadFinish(info);
			} else {
				LogUtil.error(EngineConstants.LogTag, "task " + info.mId + " failed, error " + result);
				api.notifyDownloadError(info, result);
			}
		}

		private int download() {
			File file = new File(info.mDestination + info.mFileName);
			info.mCurrentBytes = 0;
			info.mTotalBytes = -1;
			info.mRate = 0;
			info.mAverageRate = 0;
			info.mPercentage = 0;
			HttpURLConnection conn = null;
			OutputStream out = null;
			int result = ERROR_IO;
			try {
				synchronized (this) {
					if (stopped) {
						return result;
					}
					conn = (HttpURLConnection) new URL(info.mUrl).openConnection();
					this.conn = conn;
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					result = ERROR_HTTP_STATUS;
					return result;
				}
				long total = conn.getContentLengthLong();
				info.mTotalBytes = total;
				InputStream in = conn.getInputStream();
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				synchronized (this) {
					if (stopped) {
						return result;
					}
					out = new FileOutputStream(file);
				}
				long start = System.currentTimeMillis();
				long lastTime = start;
				long lastBytes = 0;
				long current = 0;
				boolean notified = false;
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					synchronized (this) {
						if (stopped) {
							return result;
						}
						out.write(buffer, 0, n);
					}
					current += n;
					info.mCurrentBytes = current;
					if (total > 0) {
						info.mPercentage = (double) current / total;
					}
					long now = System.currentTimeMillis();
					if (now - lastTime >= NOTIFY_INTERVAL_MS) {
						info.mRate = (current - lastBytes) * 1000 / (now - lastTime);
						info.mAverageRate = current * 1000 / (now - start);
						lastTime = now;
						lastBytes = current;
						AppApiInterface api = Engine.this.api;
						if (api != null) {
							api.notifyApp(info);
						}
						notified = true;
					}
				}
				if (total >= 0 && current != total) {
					result = ERROR_SHORT_BODY;
					return result;
				}
				out.close();
				long now = System.currentTimeMillis();
				info.mRate = (current - lastBytes) * 1000 / Math.max(1, now - lastTime);
				info.mAverageRate = current * 1000 / Math.max(1, now - start);
				info.mTotalBytes = current;
				info.mPercentage = 1.0;
				AppApiInterface api = Engine.this.api;
				if (!notified && api != null) {
					api.notifyApp(info);
				}
				result = OK;
				return result;
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "task " + info.mId + ": " + e);
				return result;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				synchronized (this) {
					// A stopped task's file is left to whoever stopped it.
					if (result != OK && !stopped) {
						file.delete();
					}
				}
			}
		}
	}
}
