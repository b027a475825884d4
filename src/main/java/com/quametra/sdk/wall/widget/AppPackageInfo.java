/*
 * Plain holder for one installed app's package, name and version.
 */
package com.quametra.sdk.wall.widget;

public class AppPackageInfo {
	public String packageName;
	public String appVersionName;
	public int appVersionCode;
	public String appName;
}
