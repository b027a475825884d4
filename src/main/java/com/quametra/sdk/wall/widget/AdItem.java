/*
 * Mutable record shared by the loaders, the handlers and the detail screen. status comes from the
 * install check on load and later from handler messages 0 to 3.
 */
package com.quametra.sdk.wall.widget;

import com.ThousandFeet.net.engine.download.DownloadInfo;

/**
 * One advertised app: what the server sent, what the wall shows and where its download stands.
 */
public class AdItem {
	/**
	 * Boxed; PackageChangedTask unboxes it for the mId message, and WallHandler looks items up by
	 * that long.
	 */
	public Integer id;
	public String name;
	public String packageName;
	public String url;
	public String fileName;
	public long fileSize;
	/** 0 none, 1 downloading, 2 downloaded, 3 installed */
	public int status;
	public boolean busy;
	public boolean userCancelled;
	public int openType;
	public int ownerId;
	public Integer bannerWallType;
	public int adState;
	public int position;
	public String imageUrl;
	public int progress;
	public boolean custom;
	public CustomInfo customInfo = new CustomInfo();
	public DownloadInfo downloadInfo;
	/**
	 * Created with the item, so readInfo can read and overwrite its fields with no null check.
	 */
	public DisplayInfo info = new DisplayInfo();

	public static class CustomInfo {
		public String notifyText;
	}

	/** The texts and icon that the wall rows, grid cells and detail header show. */
	public static class DisplayInfo {
		public String iconUrl;
		public String name;
		public String title;
		public String line1;
		public String line2;
		public String line3;
		public String label;
		public String highlight;
		public String description;
	}
}
