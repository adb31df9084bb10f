/*
 * Holds the table name, column keys and create/drop SQL for a two-column member table, plus public
 * fields for one row's id and name.
 */
package com.prividor.edu.plat.main.model.entity.huixin;

public class DBTest_Member {

	public static final String TABLE = "member";

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";

	public static final String TABLE_CREATE = 
		"CREATE TABLE " + TABLE 
		+ " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NAME
		+ " TEXT" + ");";

	public static final String TABLE_DROP = 
		"DROP TABLE IF EXISTS " + TABLE;

	public long id;

	public String name;
}
