package com.galredor.podcast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses an RFC 822 date as RSS pubDate carries it, e.g. "Tue, 10 Jun 2003 04:00:00 GMT",
 * "10 Jun 03 04:00 +0000" or "Tue, 10 Jun 2003 04:00:00 EST". The weekday is optional and not
 * checked, seconds and zone are optional (no zone reads as GMT), the year has 2 or 4 digits.
 */
public class RfcDateParser {
	private static final String[] PATTERNS = {
		"d MMM yy HH:mm:ss z",
		"d MMM yy HH:mm z",
		"d MMM yy HH:mm:ss",
		"d MMM yy HH:mm",
	};

	private final String text;

	public RfcDateParser(String text) {
		this.text = text;
	}

	/**
	 * @throws IllegalArgumentException when the text matches none of the patterns
	 */
	public Date parse() {
		if (text == null) {
			throw new IllegalArgumentException("no date");
		}
		// Runs of whitespace shrink to single spaces so that "10  Jun" still fits the patterns.
		String s = text.trim().replaceAll("\\s+", " ");
		// drop the weekday ("Tue, " or "Tue ")
		int comma = s.indexOf(',');
		// A comma within the first 11 characters ends the weekday. In "Tue, 10 Jun 2003" it sits
		// at index 3.
		if (comma >= 0 && comma <= 10) {
			s = s.substring(comma + 1).trim();
		} else if (s.length() > 0 && Character.isLetter(s.charAt(0))) {
			int space = s.indexOf(' ');
			if (space > 0) {
				s = s.substring(space + 1);
			}
		}
		// Longer patterns come first. The full-length check rejects any match that leaves text
		// over.
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Text without a zone reads as GMT.
			format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(s, pos);
			if (date != null && pos.getIndex() == s.length()) {
				return date;
			}
		}
		throw new IllegalArgumentException("unparseable date: " + text);
	}
}
