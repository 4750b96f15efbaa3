// Stand-in for the Baidu map SDK's Marker: a marker on the map (the app only names the type in a click callback).
package com.baidu.mapapi.map;

public class Marker {
}
