/*
 * Checks StringUtils text-layout helpers: grouping characters in fours, cutting to a byte budget
 * without splitting a character, and splitting into lines of at most a given number of GBK bytes.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvizo.sweetadmin.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void taxNumberIsGroupedByFour() {
        assertEquals("9111 0105 MA00 ABCD 1X", StringUtils.insertSpaces("91110105MA00ABCD1X", 4));
        assertEquals("1234 5678", StringUtils.insertSpaces("12345678", 4));
        // A string no longer than one group gets no space.
        assertEquals("123", StringUtils.insertSpaces("123", 4));
    }

    @Test
    public void truncateKeepsWholeCharactersWithinTheBytes() throws Exception {
        // At two bytes per Chinese character, as in GBK, 4 bytes hold exactly the two characters
        // and drop ab.
        assertEquals("中文", StringUtils.truncateToBytes("中文ab", 4));
        assertEquals("ab", StringUtils.truncateToBytes("ab", 4));
    }

    @Test
    public void receiptLinesKeepEveryCharacterInOrder() {
        String title = "法式草莓奶油生日蛋糕双层款定制"; // 15 characters, 30 GBK bytes
        // 15 is odd and each character takes 2 bytes, so a line holds at most 7 characters, or 14
        // bytes. The 30 bytes therefore need at least three lines.
        String[] lines = StringUtils.splitToBytes(title, 15);
        for (String line : lines) {
            assertTrue(line, line.getBytes(Charset.forName("GBK")).length <= 15);
        }
        assertEquals(title, String.join("", lines));
    }
}
