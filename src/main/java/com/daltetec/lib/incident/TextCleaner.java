package com.daltetec.lib.incident;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tidies text that comes from the traffic server before it is shown: markup is dropped, HTML
 * entities are decoded and runs of white space become one space.
 */
public final class TextCleaner {

	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
	private static final Pattern WHITESPACE = Pattern.compile("\\s+");

	/**
	 * For example "Lane&nbsp;closed  <br/>on&amp;off ramp" becomes "Lane closed on&off ramp". A
	 * null text stays null. Unknown named entities are left as they are.
	 */
	public static String clean(final String text) {
		if (text == null) {
			return null;
		}
		final String withoutTags = TAG.matcher(text).replaceAll(" ");

		final Matcher matcher = ENTITY.matcher(withoutTags);
		final StringBuffer decoded = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(decoded, Matcher.quoteReplacement(decodeEntity(matcher.group(1), matcher.group())));
		}
		matcher.appendTail(decoded);

		return WHITESPACE.matcher(decoded.toString()).replaceAll(" ").trim();
	}

	private static String decodeEntity(final String name, final String original) {
		if (name.startsWith("#x") || name.startsWith("#X")) {
			return codePoint(name.substring(2), 16, original);
		}
		if (name.startsWith("#")) {
			return codePoint(name.substring(1), 10, original);
		}
		if (name.equals("amp")) {
			return "&";
		} else if (name.equals("lt")) {
			return "<";
		} else if (name.equals("gt")) {
			return ">";
		} else if (name.equals("quot")) {
			return "\"";
		} else if (name.equals("apos")) {
			return "'";
		} else if (name.equals("nbsp")) {
			return " ";
		}
		return original;
	}

	private static String codePoint(final String digits, final int radix, final String original) {
		try {
			final int codePoint = Integer.parseInt(digits, radix);
			return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : original;
		} catch (NumberFormatException e) {
			return original;
		}
	}
}
