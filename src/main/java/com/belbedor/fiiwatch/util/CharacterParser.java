package com.belbedor.fiiwatch.util;

import com.belbedor.fiiwatch.widget.pinyin.PinYin;

/**
 * Chinese to pinyin spelling, for sorting app names.
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Returns the pinyin of chs from PinYin; a null chs gives null.
	 */
	public String getSelling(String chs) {
		return PinYin.getPinYin(chs);
	}
}
