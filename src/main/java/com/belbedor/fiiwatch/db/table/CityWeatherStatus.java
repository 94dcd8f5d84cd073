/*
 * ORMLite row tying a city name to a user, with one of three roles. The enum is stored by name in
 * city_type, and new rows default to ordinary.
 */
package com.belbedor.fiiwatch.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A weather city of a user: the current city, the attention (favourite) city or an ordinary one.
 */
@DatabaseTable(tableName = "tb_city_weather_status")
public class CityWeatherStatus {

	public static enum Type {
		current, attention, ordinary
	}

	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Both text columns are non-null and start empty, so a row saved before setUserId or setCity
	 * stores empty strings.
	 */
	@DatabaseField(canBeNull = false, columnName = "user_id")
	private String userId = "";
	@DatabaseField(canBeNull = false, columnName = "city")
	private String city = "";
	/**
	 * ORMLite stores the enum by its constant name, so renaming a constant leaves existing rows
	 * with a value that no longer matches.
	 */
	@DatabaseField(columnName = "city_type")
	private Type type = Type.ordinary;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
