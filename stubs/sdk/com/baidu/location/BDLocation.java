// Stand-in for the Baidu location SDK's BDLocation: one fix (latitude, longitude, accuracy radius, city),
// built by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;

	BDLocation(double latitude, double longitude, float radius, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** City of the nearest place of the stand-in place list, or null when none is near. */
	public String getCity() {
		return city;
	}
}
