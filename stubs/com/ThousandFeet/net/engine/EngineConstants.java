/*
 * Stand-in for the outside download engine's constants, which no registry serves.
 */
package com.ThousandFeet.net.engine;

public class EngineConstants {

	// Where addDownloadTask puts a new task: 0 appends it to the end of the waiting queue.
	public static final int defaultLocation = 0;

	public static final String LogTag = "[Engine]";
}
