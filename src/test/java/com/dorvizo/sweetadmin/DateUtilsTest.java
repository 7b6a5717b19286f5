/*
 * Checks DateUtils against times built relative to now, so the results hold whenever the tests
 * run. The bounds are loose to absorb the time that passes between formatting a time and measuring
 * it.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvizo.sweetadmin.util.DateUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilsTest {

    private static String inMinutes(int minutes) {
        // 60000L keeps the multiplication in long arithmetic; for example, 180 minutes adds
        // 10,800,000 ms before formatting.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    @Test
    public void twoHourRuleSeparatesAnHourAheadFromThreeHoursAhead() {
        float oneHour = DateUtils.hoursUntil(inMinutes(60), 0);
        float threeHours = DateUtils.hoursUntil(inMinutes(180), 0);
        assertTrue(oneHour > 0.9f && oneHour <= 2);
        assertTrue(threeHours > 2 && threeHours < 3.1f);
        // A time one hour in the past gives exactly 0, so hoursUntil clamps at zero instead of
        // going negative.
        assertEquals(0f, DateUtils.hoursUntil(inMinutes(-60), 0), 0f);
    }

    @Test
    public void pastTimesAreExpiredAndFutureOnesAreNot() {
        assertTrue(DateUtils.isExpired(inMinutes(-10), 0));
        assertFalse(DateUtils.isExpired(inMinutes(10), 0));
    }

    @Test
    public void formatDateTimeReadsAllThreeInputForms() {
        // The second argument picks the output: 2 gives date and time, 1 gives time only, and 0
        // gives date only. Inputs with a T separator, without seconds and as a bare date all
        // parse.
        assertEquals("2024/03/05 14:30", DateUtils.formatDateTime("2024-03-05T14:30:15", 2));
        assertEquals("14:30", DateUtils.formatDateTime("2024-03-05 14:30", 1));
        assertEquals("2024/03/05", DateUtils.formatDateTime("2024-03-05", 0));
    }
}
