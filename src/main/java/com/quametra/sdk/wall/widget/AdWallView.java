package com.quametra.sdk.wall.widget;

/**
 * Marker object that the check screen creates; it holds no state.
 */
public class AdWallView {
}
