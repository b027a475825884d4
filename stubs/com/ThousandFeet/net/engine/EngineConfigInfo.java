/*
 * Stand-in for the outside download engine's configuration, which no registry serves.
 */
package com.ThousandFeet.net.engine;

public class EngineConfigInfo {

	public String logDir;
	public String key;
	// The most downloads the engine runs at once; the rest wait in its queue.
	public int maxTasks;

	public EngineConfigInfo(String logDir, String key, int maxTasks) {
		this.logDir = logDir;
		this.key = key;
		this.maxTasks = maxTasks;
	}
}
