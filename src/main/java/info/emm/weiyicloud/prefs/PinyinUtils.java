/*
 * Converts text to toneless lowercase pinyin through pinyin4j, leaving other characters as they
 * are.
 */
package info.emm.weiyicloud.prefs;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	public static String toPinyin(String str) {
		StringBuffer buffer = new StringBuffer();//保存拼音
		char[] cchar = str.toCharArray();
		HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();
		hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 输出设置，大小写，音标方式等
		hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < cchar.length; i++) {
			// Only characters above code 128 are looked up, and the first reading is taken, so
			// "中a" yields "zhonga". A format error prints the trace and drops that character.
			if (cchar[i] > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(cchar[i], hanyuPinyinOutputFormat);
					buffer.append(temp[0]);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				buffer.append(cchar[i]);
			}
		}
		return buffer.toString();
	}
}
