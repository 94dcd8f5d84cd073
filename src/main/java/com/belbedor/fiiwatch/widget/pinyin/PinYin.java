/*
 * Converts text one char at a time, joining spellings without separators; null input gives null.
 */
package com.belbedor.fiiwatch.widget.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin (lower case, no tones); other characters stay as they are. Hands on to pinyin4j.
 */
public class PinYin {

	public static String getPinYin(String input) {
		if (input == null) {
			return null;
		}
		// Lowercase, toneless output, e.g. 北京 becomes "beijing".
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : input.toCharArray()) {
			String[] spellings = null;
			try {
				// Characters without a pinyin reading give null, so they are copied unchanged
				// below.
				spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// A character with several readings takes the first one; e.g. "北京A" gives "beijingA".
			sb.append(spellings != null && spellings.length > 0 ? spellings[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
