package com.ralmeto.device.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for device printer templates and computed form fields. A variable is written as
 * ${name} in the template, e.g. ${__CURRENT_DATE__} or ${__FORM.Inspection.Notes}.
 */
public class DevicePrintingTemplateUtil {

	private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * The names of the variables in the content, each once, in the order they first appear.
	 */
	public static List<String> getVariables(String content) {
		List<String> variables = new ArrayList<String>();
		if (content != null) {
			Matcher matcher = VARIABLE_PATTERN.matcher(content);
			while (matcher.find()) {
				String name = matcher.group(1);
				if (!variables.contains(name)) {
					variables.add(name);
				}
			}
		}
		return variables;
	}

	/**
	 * Puts each variable's value from the map in place of its ${name}. A variable with no value
	 * in the map is left as it is.
	 */
	public static String substituteVariables(String content, Map<String, ?> valueMap) {
		if (content == null || valueMap == null) {
			return content;
		}
		Matcher matcher = VARIABLE_PATTERN.matcher(content);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			Object value = valueMap.get(matcher.group(1));
			String text = (value != null) ? value.toString() : matcher.group(0);
			matcher.appendReplacement(result, Matcher.quoteReplacement(text));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Replaces every occurrence of each key of the map, taken literally, with its value.
	 */
	public static String replaceVariables(String content, Map<String, String> valueMap) {
		if (content == null || valueMap == null) {
			return content;
		}
		String result = content;
		for (Map.Entry<String, String> entry : valueMap.entrySet()) {
			if (entry.getKey() != null && entry.getKey().length() > 0) {
				result = result.replace(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
			}
		}
		return result;
	}

	/**
	 * Evaluates an arithmetic expression of numbers, + - * /, unary minus and parentheses. An
	 * empty or malformed expression gives 0.
	 */
	public static double eval(String expression) {
		if (expression == null || expression.trim().length() == 0) {
			return 0d;
		}
		try {
			ExpressionParser parser = new ExpressionParser(expression);
			double value = parser.parseExpression();
			parser.skipSpaces();
			if (parser.pos < expression.length()) {
				return 0d;
			}
			return value;
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	private static class ExpressionParser {
		private final String text;
		private int pos;

		ExpressionParser(String text) {
			this.text = text;
		}

		void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		boolean take(char c) {
			skipSpaces();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		double parseExpression() {
			double value = parseTerm();
			while (true) {
				if (take('+')) {
					value += parseTerm();
				} else if (take('-')) {
					value -= parseTerm();
				} else {
					return value;
				}
			}
		}

		double parseTerm() {
			double value = parseFactor();
			while (true) {
				if (take('*')) {
					value *= parseFactor();
				} else if (take('/')) {
					value /= parseFactor();
				} else {
					return value;
				}
			}
		}

		double parseFactor() {
			if (take('-')) {
				return -parseFactor();
			}
			if (take('+')) {
				return parseFactor();
			}
			if (take('(')) {
				double value = parseExpression();
				if (!take(')')) {
					throw new NumberFormatException("missing )");
				}
				return value;
			}
			skipSpaces();
			int start = pos;
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			return Double.parseDouble(text.substring(start, pos));
		}
	}
}
