package com.belbedor.fiiwatch.model;

import java.io.Serializable;

/**
 * One day of a city's forecast in WeatherInfo.
 */
public class ByDayWeatherInfo implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable across builds that leave the class unchanged.
	 */
	private static final long serialVersionUID = 1L;
}
