// Stand-in for the Baidu map SDK's OverlayOptions: base of the options of things added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
