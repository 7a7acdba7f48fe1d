/*
 * Tests and filters name strings by character class (Han characters, ASCII letters, digits) and
 * turns Han characters into pinyin. Every public test uses the private find method and every
 * filter uses the private keep method, each with one of three character-class patterns.
 */
package wa.android.Contacts.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 姓名字符判断与提取
 */
public class CharacterUtil {

	private static final String CHINESE = "[\\u4e00-\\u9fa5]";
	private static final String ENGLISH = "[a-zA-Z]";
	private static final String NUM = "[0-9]";

	/** 含有汉字 */
	public static boolean isChineseByREG(String str) {
		return find(str, CHINESE);
	}

	/** 含有英文字母 */
	public static boolean isEnglishByREG(String str) {
		return find(str, ENGLISH);
	}

	/** 含有数字 */
	public static boolean isNumByREG(String str) {
		return find(str, NUM);
	}

	/** 只保留汉字 */
	public static String checkChineseName(String str) {
		return keep(str, CHINESE);
	}

	/** 只保留英文字母 */
	public static String checkEngName(String str) {
		return keep(str, ENGLISH);
	}

	/** 只保留数字 */
	public static String checkNumName(String str) {
		return keep(str, NUM);
	}

	/** 汉字转小写无声调拼音，其他字符原样保留 */
	public static String getPinyin(String str) {
		// The format is lowercase with no tone marks, so a Han character gives only plain letters.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		// str must not be null, because toCharArray is called on it directly.
		for (char c : str.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Where a character has more than one reading, only the first is used. A character
			// that is not Han gives a null or empty array and is appended unchanged, so "a李1"
			// keeps its 'a' and '1'.
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	private static boolean find(String str, String reg) {
		// A null input gives false. find() succeeds on a match anywhere in the string, so a single
		// matching character is enough.
		return str != null && java.util.regex.Pattern.compile(reg).matcher(str).find();
	}

	private static String keep(String str, String reg) {
		// The lookahead removes each character that the class does not match, so "a1b" filtered
		// with the digit class gives "1". A null input gives "". Since '.' does not match line
		// terminators, those are kept.
		return str == null ? "" : str.replaceAll("(?!" + reg + ").", "");
	}
}
