/*
 * A city that an indexed list can group by the first letter of its spelling and show by its name,
 * and that sorts by that spelling.
 */
package com.albetia.shopunion.model;

import com.albetia.utils.imp.Indexable;

/**
 * 城市，chinese_spell 为大写拼音，按拼音排序
 */
public class CityListModel implements Indexable, Comparable<CityListModel> {

	private String city_id = "";
	private String city_name = "";
	private String chinese_spell = "";

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getChinese_spell() {
		return chinese_spell;
	}

	public void setChinese_spell(String chinese_spell) {
		this.chinese_spell = chinese_spell;
	}

	@Override
	public String getIndexLetter() {
		// An empty or null spelling gives an empty letter. Otherwise the first character is
		// upper-cased, so "beijing" gives "B".
		if (chinese_spell == null || chinese_spell.length() == 0) {
			return "";
		}
		return chinese_spell.substring(0, 1).toUpperCase();
	}

	@Override
	public String getIndexName() {
		return city_name;
	}

	@Override
	public int compareTo(CityListModel another) {
		// A plain case-sensitive String comparison, so every upper-case spelling sorts before any
		// lower-case one; for example, "ZHENGZHOU" comes before "anshan".
		return chinese_spell.compareTo(another.getChinese_spell());
	}
}
