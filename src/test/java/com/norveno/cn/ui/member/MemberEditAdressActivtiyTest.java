/*
 * Edits the nurse's address through the map screen opened from my information. The map is centred
 * on a point, a long press drops a marker and looks up the address there, and confirming returns
 * to the info screen. The info screen then shows the update toast and the new address, and the
 * server record changes. The checks cover the shown text, the stored address, the city and
 * province ids and the latitude, a point in another city, and the case where no address is found.
 */
package com.norveno.cn.ui.member;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.norveno.cn.R;

import org.junit.After;
import org.junit.Test;

public class MemberEditAdressActivtiyTest extends InfoScreenTest {

	@After
	public void clearFix() {
		System.clearProperty("stub.lat");
		System.clearProperty("stub.lng");
	}

	@Test
	public void pickAnotherPointOnTheMapAndSaveIt() {
		MemberEditInfoActivity info = openInfo();
		click(info, R.id.layout_edit_adress);
		MemberEditAdressActivtiy map = next(info, MemberEditAdressActivtiy.class);
		View screen = map.getWindow().getDecorView();
		assertEquals("广东省深圳市福田区福中三路1号", text(screen, R.id.select_adress_name));

		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// The long press carries no coordinates, so the point it marks comes from the centre set
		// just before it.
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.5166, 113.9495)));
		mapView.performLongClick();
		idle();
		assertEquals(1, mapView.getMap().getOverlays().size());
		assertEquals("广东省深圳市南山区滨海大道3001号", text(screen, R.id.select_adress_name));
		click(map, R.id.quedingbtn);

		back(info, map);
		assertEquals("更新成功", toast());
		assertEquals("广东省深圳市南山区滨海大道3001号", text(info.getWindow().getDecorView(), R.id.nurse_adress));
		assertEquals("广东省深圳市南山区滨海大道3001号", nurse().getString("Address"));
		// The city and province ids follow from the point found: "202" and "2" here, and "1" and
		// "1" for the point in the other test.
		assertEquals("202", nurse().getString("CityId"));
		assertEquals("2", nurse().getString("ProvinceId"));
		// The latitude is stored as the string of the map centre chosen above.
		assertEquals("22.5166", nurse().getString("Latitude"));
	}

	@Test
	public void aPointInAnotherCityTakesThatCitysId() {
		MemberEditInfoActivity info = openInfo();
		click(info, R.id.layout_edit_adress);
		MemberEditAdressActivtiy map = next(info, MemberEditAdressActivtiy.class);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9124, 116.4168)));
		mapView.performLongClick();
		idle();
		click(map, R.id.quedingbtn);
		back(info, map);
		assertEquals("北京市东城区帅府园1号", nurse().getString("Address"));
		assertEquals("1", nurse().getString("CityId"));
		assertEquals("1", nurse().getString("ProvinceId"));
	}

	@Test
	public void noAddressFoundGivesNothingToReturn() {
		// Set before the screen opens, so the location it starts from has no address and the
		// no-result toast appears at once.
		System.setProperty("stub.lat", "0.5");
		System.setProperty("stub.lng", "0.5");
		MemberEditInfoActivity info = openInfo();
		click(info, R.id.layout_edit_adress);
		MemberEditAdressActivtiy map = next(info, MemberEditAdressActivtiy.class);
		assertEquals("抱歉，未能找到结果", toast());
		// With nothing to return, confirming only shows a toast, and the stored address keeps its
		// seeded value.
		click(map, R.id.quedingbtn);
		assertEquals("获取位置失败", toast());
		assertEquals("广东省深圳市南山区科技园科苑路15号", nurse().getString("Address"));
	}
}
