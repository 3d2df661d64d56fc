package info.emm.weiyicloud.prefs;

import f.a.a.e.a_2;
import f.a.a.e.b_2;
import f.a.a.e.c_2;

public class PinyinUtils {
	public static String toPinyin(String str) {
		StringBuffer buffer = new StringBuffer();//保存拼音
		char[] cchar = str.toCharArray();
		b_2 hanyuPinyinOutputFormat = new b_2();
		hanyuPinyinOutputFormat.a(a_2.b);// 输出设置，大小写，音标方式等
		hanyuPinyinOutputFormat.a(c_2.b);
		for (int i = 0; i < cchar.length; i++) {
			// Characters above 128 go to the converter and only the first returned reading is
			// appended. Characters at or below 128 are copied unchanged.
			if (cchar[i] > 128) {
				try {
					String[] temp = f.a.a.c_2.b(cchar[i], hanyuPinyinOutputFormat);
					buffer.append(temp[0]);
				} catch (f.a.a.e.e.a_2 e) {
					// On a conversion exception the character is left out of the result.
					e.printStackTrace();
				}
			} else {
				buffer.append(cchar[i]);
			}
		}
		return buffer.toString();
	}
}
