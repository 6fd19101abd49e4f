package com.alnora.gwfttx.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a Chinese name for the spot search; other characters are kept as they are.
 */
public class PingYinUtil {

	private static String[] toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so typed search text can match it.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			// pinyin4j gives null for a character that is not Chinese, and the callers then keep
			// the character itself.
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	/**
	 * Full pinyin without tones, e.g. "颐和园" gives "yiheyuan".
	 */
	public static String getPingYin(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (char c : name.toCharArray()) {
				String[] py = toPinyin(c);
				// A character with several readings uses only its first reading.
				sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
			}
		}
		return sb.toString();
	}

	/**
	 * First letter of each syllable, e.g. "颐和园" gives "yhy".
	 */
	public static String getPinYinHeadChar(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (char c : name.toCharArray()) {
				String[] py = toPinyin(c);
				// Non-Chinese characters, such as digits and Latin letters, are kept as they are.
				sb.append(py != null && py.length > 0 ? py[0].charAt(0) : c);
			}
		}
		return sb.toString();
	}
}
