/*
 * Plain pair of a tab's id and the name it shows.
 */
package com.quametra.sdk.wall.widget;

/**
 * One tab of the wall.
 */
public class CategoryInfo {
	public int id;
	public String name;
}
