package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any package registry): the type of the
 * layers kept in MapView.getOverlays(). Nothing is drawn.
 */
public abstract class Overlay {
}
