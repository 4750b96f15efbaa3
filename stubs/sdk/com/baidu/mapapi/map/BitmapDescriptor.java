// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image (its resource is not kept: nothing reads it).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
