/*
 * Encodes and decodes strings as JavaScript's escape() and unescape() do, one UTF-16 char at a
 * time. unescape checks digits with isHex before parsing, and copies any percent sign without a
 * complete escape after it as it is.
 */
package com.quamelia.util.encoded;

/**
 * JavaScript 的 escape()/unescape() 编码: 服务器与应用之间的传输编码
 */
public class JScript {

	private volatile static JScript _Instance = null;

	private JScript() {

	}

	public static JScript getInstance() {
		if (_Instance == null) {
			synchronized (JScript.class) {
				if (_Instance == null) {
					_Instance = new JScript();
				}
			}
		}
		return _Instance;
	}

	/**
	 * 同 JavaScript 的 escape(): 字母数字与 @*_+-./ 保留, 其余 0-255 为 %XX, 更大的为 %uXXXX
	 */
	public String escape(String src) {
		// Sized for three output chars per input char, the length of a %XX escape; %uXXXX output
		// grows the builder past that.
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "@*_+-./".indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				// A space (32) becomes %20 and é (0xE9) becomes %E9; chars from 256 up take the
				// four-digit %u form.
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * 同 JavaScript 的 unescape(): %XX 与 %uXXXX 还原, 其余原样保留
	 */
	public String unescape(String src) {
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			// The six-char %u form is checked first, and the length test comes before isHex so the
			// scan never reads past the end; %u00E9 gives é, while a trailing %4 is copied
			// unchanged.
			if (c == '%' && i + 6 <= src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && i + 3 <= src.length() && isHex(src, i + 1, 2)) {
				sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private boolean isHex(String s, int start, int count) {
		for (int i = start; i < start + count; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
