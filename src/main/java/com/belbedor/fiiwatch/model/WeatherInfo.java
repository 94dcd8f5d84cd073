/*
 * Serializable snapshot of weather for one city: weekday, date, current temperature, air quality
 * index as text, a pm2p5 integer and a list of per-day entries. The constructor fills in every
 * value, and the setters replace them afterwards.
 */
package com.belbedor.fiiwatch.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int weekday;
	private String city;
	private int curTemp;// 当前温度
	private String date;
	private String aqi;// 空气质量指数
	private int pm2p5;
	/**
	 * The empty ArrayList is overwritten by the only constructor, so byDay holds whatever list the
	 * caller passed, null included.
	 */
	private List<ByDayWeatherInfo> byDay = new ArrayList<ByDayWeatherInfo>();

	public WeatherInfo(int weekday, String city, int curTemp, String date,
			String aqi, int pm2p5, List<ByDayWeatherInfo> byDayWeatherList) {
		this.weekday = weekday;
		this.city = city;
		this.curTemp = curTemp;
		this.date = date;
		this.aqi = aqi;
		this.pm2p5 = pm2p5;
		// Stores the caller's list reference rather than a copy, so later changes to that list
		// show through getByDay, and getByDay hands out this same live list.
		this.byDay = byDayWeatherList;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCurTemp() {
		return curTemp;
	}

	public void setCurTemp(int curTemp) {
		this.curTemp = curTemp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public int getPm2p5() {
		return pm2p5;
	}

	public void setPm2p5(int pm2p5) {
		this.pm2p5 = pm2p5;
	}

	public List<ByDayWeatherInfo> getByDay() {
		return byDay;
	}

	public void setByDay(List<ByDayWeatherInfo> byDay) {
		this.byDay = byDay;
	}

}
