/*
 * Wraps either a member or a hotspot as one cluster item so both can share a clustered map, with
 * type deciding which field is read. For members, the position comes from the location string of
 * their current commute log. For spots, it comes from the spot's latitude and longitude strings.
 */
package com.syvivan.syvivan.component.workonoff.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.hotspot.model.HotSpotOutLine;
import com.syvivan.syvivan.component.people.model.People;

public class PeopleAndSpot implements  Comparable<PeopleAndSpot>, Cloneable, ClusterItem {
	People people;
	HotSpotOutLine spot;
	String type;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public People getPeople() {
		return people;
	}
	public void setPeople(People people) {
		this.people = people;
	}
	public HotSpotOutLine getSpot() {
		return spot;
	}
	public void setSpot(HotSpotOutLine spot) {
		this.spot = spot;
	}

	@Override
	public LatLng getPosition() {
		// Starting at 0 means an item whose type is neither "people" nor "spot" is placed at (0,
		// 0).
		double lat = 0;
		double lng = 0;
		if("people".equals(type))
		{
			String[] location = getPosition2();
			// A member without a usable location gets null instead of a position. For example,
			// "37.5,127.0" splits into two parts and parses, but "37.5" alone yields one part and
			// returns null.
			if(location == null || location.length != 2) return null;
			lat = Double.parseDouble(location[0]);
			lng = Double.parseDouble(location[1]);
		}
		else if("spot".equals(type))
		{
			lat = Double.parseDouble(spot.getLatitude());
			lng = Double.parseDouble(spot.getLongitude());
		}
		return new LatLng(lat, lng);
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSnippet() {
		return null;
	}

	@Override
	public int compareTo(PeopleAndSpot paramT) {
		return 0;
	}

	public String[] getPosition2() {
        CommuteLog workLog = getCommuteLog();
        // Returns null when there is no commute log or its location is empty.
        if(workLog == null || StringUtils.isEmpty(workLog.getLocation())) return null;
		String pos = workLog.getLocation();
		// Splits on every comma, so "37.5,127.0" yields {"37.5", "127.0"}.
		return pos.split(",");
	}
	
	// 출근 상태(또는 유형 없음)이면 출근 기록, 그 외에는 퇴근 기록
	public CommuteLog getCommuteLog()
	{
		// Returns null when work info is missing. For example, work type "OUT" picks getWorkOut(),
		// while "IN" or an empty type picks getWorkOn().
		return people.getWork_info() != null ? 
                StringUtils.isEmpty(people.getWork_info().getWorkType())
                        || people.getWork_info().getWorkType().equals("IN") ?
                people.getWork_info().getWorkOn() : people.getWork_info().getWorkOut() : null;
	}
}
