/*
 * Checks AppUpdater.compareVersion, which the assertions show compares dotted versions part by
 * part as numbers and treats a missing trailing part like zero, returning a positive, zero or
 * negative result like a comparator.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvizo.sweetadmin.common.AppUpdater;

import org.junit.Test;

public class AppUpdaterTest {

    @Test
    public void newerVersionComparesNumberByNumber() {
        // The comparison is numeric, not textual: 10 beats 9 even though "1.10" sorts before "1.9"
        // as a string.
        assertTrue(AppUpdater.compareVersion("1.10", "1.9") > 0);
    }

    @Test
    public void equalVersionsIncludingAMissingPart() {
        assertEquals(0, AppUpdater.compareVersion("1.0.0", "1.0.0"));
        assertEquals(0, AppUpdater.compareVersion("1.0", "1.0.0"));
    }

    @Test
    public void olderVersionIncludingAMissingPart() {
        assertTrue(AppUpdater.compareVersion("1.0.0", "1.2.0") < 0);
        assertTrue(AppUpdater.compareVersion("1.0", "1.0.1") < 0);
    }
}
