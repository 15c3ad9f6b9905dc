// Minimal JSON reader and writer for LocalServer, written for this project so the local
// stand-in server needs nothing beyond the JDK. Objects become LinkedHashMap<String, Object>,
// arrays ArrayList<Object>, numbers Long or Double, plus String, Boolean and null.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MiniJson {

	private MiniJson() {
	}

	/** Parses one JSON value; surrounding whitespace is allowed, anything else throws. */
	static Object parse(String text) {
		Parser p = new Parser(text);
		p.skipWs();
		Object value = p.value();
		p.skipWs();
		if (p.pos != text.length())
			throw p.error("trailing characters");
		return value;
	}

	/** Writes compact JSON; every non-ASCII character is escaped, so the output is plain ASCII. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			quote(sb, (String) v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Iterable<Object>) v) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : Double.toString(d));
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v.toString());
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || c > 0x7e)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}

	// ---- lenient accessors used by the server ----

	/** A string or number as text; null for anything else. */
	static String str(Object v) {
		if (v instanceof String)
			return (String) v;
		if (v instanceof Long || v instanceof Integer)
			return v.toString();
		if (v instanceof Double) {
			double d = (Double) v;
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				return Long.toString((long) d);
			return v.toString();
		}
		return null;
	}

	/** A number, or a string holding one, as a long; null when it is neither. */
	static Long num(Object v) {
		if (v instanceof Number)
			return ((Number) v).longValue();
		if (v instanceof String) {
			String s = ((String) v).trim();
			try {
				return Long.parseLong(s);
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(s);
				} catch (NumberFormatException e2) {
					return null;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object v) {
		return v instanceof Map ? (Map<String, Object>) v : null;
	}

	@SuppressWarnings("unchecked")
	static List<Object> arr(Object v) {
		return v instanceof List ? (List<Object>) v : null;
	}

	private static final class Parser {
		final String s;
		int pos;

		Parser(String s) {
			this.s = s;
		}

		IllegalArgumentException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + pos);
		}

		void skipWs() {
			while (pos < s.length()) {
				char c = s.charAt(pos);
				if (c == ' ' || c == '\t' || c == '\n' || c == '\r')
					pos++;
				else
					break;
			}
		}

		Object value() {
			if (pos >= s.length())
				throw error("unexpected end");
			char c = s.charAt(pos);
			switch (c) {
			case '{': return object();
			case '[': return array();
			case '"': return string();
			case 't': literal("true"); return Boolean.TRUE;
			case 'f': literal("false"); return Boolean.FALSE;
			case 'n': literal("null"); return null;
			default:
				if (c == '-' || (c >= '0' && c <= '9'))
					return number();
				throw error("unexpected '" + c + "'");
			}
		}

		void literal(String word) {
			if (!s.startsWith(word, pos))
				throw error("expected " + word);
			pos += word.length();
		}

		Map<String, Object> object() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			pos++;
			skipWs();
			if (pos < s.length() && s.charAt(pos) == '}') {
				pos++;
				return m;
			}
			while (true) {
				skipWs();
				if (pos >= s.length() || s.charAt(pos) != '"')
					throw error("expected key");
				String key = string();
				skipWs();
				if (pos >= s.length() || s.charAt(pos) != ':')
					throw error("expected ':'");
				pos++;
				skipWs();
				m.put(key, value());
				skipWs();
				if (pos >= s.length())
					throw error("unexpected end");
				char c = s.charAt(pos++);
				if (c == '}')
					return m;
				if (c != ',')
					throw error("expected ',' or '}'");
			}
		}

		List<Object> array() {
			List<Object> list = new ArrayList<Object>();
			pos++;
			skipWs();
			if (pos < s.length() && s.charAt(pos) == ']') {
				pos++;
				return list;
			}
			while (true) {
				skipWs();
				list.add(value());
				skipWs();
				if (pos >= s.length())
					throw error("unexpected end");
				char c = s.charAt(pos++);
				if (c == ']')
					return list;
				if (c != ',')
					throw error("expected ',' or ']'");
			}
		}

		String string() {
			pos++; // opening quote
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (pos >= s.length())
					throw error("unterminated string");
				char c = s.charAt(pos++);
				if (c == '"')
					return sb.toString();
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (pos >= s.length())
					throw error("unterminated escape");
				char e = s.charAt(pos++);
				switch (e) {
				case '"': case '\\': case '/': sb.append(e); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'u':
					if (pos + 4 > s.length())
						throw error("bad \\u escape");
					try {
						sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					} catch (NumberFormatException ex) {
						throw error("bad \\u escape");
					}
					pos += 4;
					break;
				default:
					throw error("bad escape");
				}
			}
		}

		Object number() {
			int start = pos;
			if (s.charAt(pos) == '-')
				pos++;
			boolean integral = true;
			while (pos < s.length()) {
				char c = s.charAt(pos);
				if (c >= '0' && c <= '9') {
					pos++;
				} else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
					integral = false;
					pos++;
				} else {
					break;
				}
			}
			String t = s.substring(start, pos);
			try {
				if (integral) {
					try {
						return Long.parseLong(t);
					} catch (NumberFormatException big) {
						return Double.parseDouble(t);
					}
				}
				return Double.parseDouble(t);
			} catch (NumberFormatException ex) {
				throw error("bad number '" + t + "'");
			}
		}
	}
}
