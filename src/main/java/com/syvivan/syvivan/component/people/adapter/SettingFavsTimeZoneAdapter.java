/*
 * Shows a list of time zones, each row giving "city, country", the UTC offset and a checkbox that
 * marks the zone whose expression matches the selection passed to the constructor. setData copies
 * the given zones into the adapter's own list, replacing the earlier ones. It does not notify the
 * list view, so the caller must call notifyDataSetChanged. The selection stays fixed for the
 * adapter's lifetime because no method changes it.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.people.model.TimeZone;

import java.util.ArrayList;
import java.util.List;

public class SettingFavsTimeZoneAdapter extends BaseAdapter
{
	private BaseFragment mFragment = null;
	private List<TimeZone> timeZoneList = new ArrayList<>();

	private LayoutInflater mInflater;
	private String mSelTimeZone;
	/**
	 * Holds the holder of the row being bound; it is reassigned on every getView call.
	 */
	private ViewHolder mHolder;
	
	
	public SettingFavsTimeZoneAdapter(LayoutInflater inflater, BaseFragment fragment, String selTimeZone) {

		this.mFragment = fragment;
		this.mInflater = inflater;
		this.mSelTimeZone = selTimeZone;
	}

	/**
	 * Copies the elements, so later changes to arr do not reach the adapter; a null arr makes
	 * addAll throw.
	 */
	public void setData(List<TimeZone> arr){
		timeZoneList.clear();
		timeZoneList.addAll(arr);
	}

	@Override
	public int getCount() {
		return timeZoneList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public TimeZone getItem(int position)
	{
		return timeZoneList.get(position);
	}
	
	private static class ViewHolder {
		LinearLayout settingTimezoneParentLayout;
		TextView timeZoneCity,timeZoneTime;
		CheckBox selected;

		public void setSettingTimezoneParentLayout(LinearLayout settingTimezoneParentLayout) {
			this.settingTimezoneParentLayout = settingTimezoneParentLayout;
		}

		public void setTimeZoneCity(TextView timeZoneCity) {
			this.timeZoneCity = timeZoneCity;
		}

		public void setTimeZoneTime(TextView timeZoneTime) {
			this.timeZoneTime = timeZoneTime;
		}

		public void setSelected(CheckBox selected) {
			this.selected = selected;
		}

		public LinearLayout getSettingTimezoneParentLayout() {
			return settingTimezoneParentLayout;
		}

		public TextView getTimeZoneCity() {
			return timeZoneCity;
		}

		public TextView getTimeZoneTime() {
			return timeZoneTime;
		}

		public CheckBox getSelected() {
			return selected;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		if(convertView == null) {
			// A new row keeps its holder in the view tag, and a recycled row reuses it.
			convertView = mInflater.inflate(R.layout.list_item_settings_timezone, null);
			mHolder = new ViewHolder();
			mHolder.setSettingTimezoneParentLayout((LinearLayout)convertView.findViewById(R.id.setting_timezone_parent_layout));
			mHolder.setTimeZoneCity((TextView)convertView.findViewById(R.id.setting_timezone_city));
			mHolder.setTimeZoneTime((TextView)convertView.findViewById(R.id.setting_timezone_time));
			mHolder.setSelected((CheckBox)convertView.findViewById(R.id.setting_timezone_check));
			
			convertView.setTag(mHolder);
		}
		else {
			mHolder = (ViewHolder)convertView.getTag();
		}

		// The row text joins city and country with a comma, e.g. Seoul and Korea give "Seoul,
		// Korea".
		String city_country = getItem(position).getCITY() +", " +getItem(position).getCOUNTRY();

		String utcDiff;
		// An offset of exactly "+00:00" shows as "(UTC)", and any other offset is appended as it
		// is, e.g. "+09:00" gives "(UTC+09:00)"; getTIME_DIFF must not return null.
		if(getItem(position).getTIME_DIFF().equals("+00:00")){
			utcDiff = "(UTC)";
		}else{
			utcDiff = "(UTC" +getItem(position).getTIME_DIFF()+")";
		}
		mHolder.getSettingTimezoneParentLayout().setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg : R.color.listbg);
		mHolder.getTimeZoneCity().setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
		mHolder.getTimeZoneTime().setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
		mHolder.getTimeZoneCity().setText(city_country);
		mHolder.getTimeZoneTime().setText(utcDiff);


		mHolder.getSelected().setButtonDrawable(AllThemes.darkTheme ? R.drawable.bk_pressed_selector_common : R.drawable.pressed_selector_common);
		// An empty or null selection checks no row. Otherwise only rows whose expression equals
		// the selection, ignoring case, are checked, and every other row is unchecked explicitly
		// so a recycled checkbox does not keep an old state.
		if (!TextUtils.isEmpty(mSelTimeZone)&&mSelTimeZone.equalsIgnoreCase(getItem(position).getEXPRESSION())) {
			mHolder.getSelected().setChecked(true);
		}else {
			mHolder.getSelected().setChecked(false);
		}
		
		return convertView;
	}
}
