/*
 * Checks the fixed millisecond value that RfcDateParser returns for RFC 822 style dates written
 * with and without weekday, seconds, time zone or four-digit year. It also checks that other
 * inputs fail with an IllegalArgumentException.
 */
package com.galredor.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RfcDateParserTest {

    private static long parse(String text) {
        return new RfcDateParser(text).parse().getTime();
    }

    @Test
    public void readsRfc822WithOrWithoutWeekdaySecondsAndZone() {
        long gmt = 1055217600000L; // 10 Jun 2003 04:00:00 GMT
        assertEquals(gmt, parse("Tue, 10 Jun 2003 04:00:00 GMT"));
        assertEquals(gmt, parse("Tue 10 Jun 2003 04:00:00 GMT"));
        assertEquals(gmt, parse("10 Jun 2003 04:00:00 +0000"));
        // Extra spaces, a two-digit year and no seconds are accepted.
        assertEquals(gmt, parse("  Tue,  10 Jun 03 04:00 GMT "));
        // A date with no zone is read as GMT.
        assertEquals(gmt, parse("10 Jun 2003 04:00"));
        assertEquals(gmt, parse("Tue, 10 Jun 2003 06:00:00 +0200"));
        // EDT is four hours behind GMT, so 00:00 EDT is 04:00 GMT.
        assertEquals(gmt, parse("Tue, 10 Jun 2003 00:00:00 EDT"));
        // EST is five hours behind, so 23:00 on 9 June EST rolls over to 04:00 GMT on 10 June.
        assertEquals(gmt, parse("Mon, 9 Jun 2003 23:00:00 EST"));
    }

    @Test
    public void anythingElseThrowsAnUncheckedException() {
        // Null, empty, ISO 8601, an unknown month and a date with no time must all be rejected.
        for (String bad : new String[] {null, "", "2003-06-10T04:00:00Z", "Tue, 10 Foo 2003 04:00:00 GMT", "10 Jun 2003"}) {
            try {
                parse(bad);
                // fail() throws an AssertionError, which the catch below does not take, so an
                // input that parses ends the test.
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
