/*
 * Covers four small helpers: pinyin initials for contact indexes, encoding and decoding shared
 * goods ids, rejecting a malformed id, and the digit filter used on money input fields.
 */
package com.zenvolio.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {

    @Test
    public void contactIndexLettersComeFromPinyinInitials() {
        assertEquals("zs", SpellUtils.converterToFirstSpell("张三"));
        // Characters that are not Chinese pass through unchanged, case included.
        assertEquals("Ab1", SpellUtils.converterToFirstSpell("Ab1"));
        assertEquals("bjx", SpellUtils.converterToFirstSpell("北京x"));
    }

    @Test
    public void sharedGoodsIdDecodesBackAndHidesTheNumber() {
        // Encoding the same id with a different second argument gives a different string, yet
        // decoding needs only the string.
        String encoded = AesUtils.encryptGoodsId(42, 7);
        assertEquals(42L, AesUtils.deGoodId(encoded));
        assertNotEquals("42", encoded);
        assertNotEquals(encoded, AesUtils.encryptGoodsId(42, 8));
    }

    @Test(expected = IllegalArgumentException.class)
    public void garbageGoodsIdIsRejected() {
        AesUtils.deGoodId("not-an-id");
    }

    @Test
    public void moneyInputKeepsAtMostTwoDecimals() {
        // Configured with true and 2, the filter allows a decimal point and, as the assertions
        // show, at most two digits after it.
        ComponentDigitCtrlFilter filter = new ComponentDigitCtrlFilter(true, 2);
        SpannableStringBuilder dest = new SpannableStringBuilder("12.3");
        // Accepted input gives null (keep the typed text as is).
        assertNull(filter.filter("4", 0, 1, dest, 4, 4));
        // Returning an empty string drops the typed character. Here that is a third decimal, a
        // letter, or a dot typed into an empty field.
        assertEquals("", filter.filter("5", 0, 1, new SpannableStringBuilder("12.34"), 5, 5).toString());
        assertEquals("", filter.filter("a", 0, 1, dest, 4, 4).toString());
        assertEquals("", filter.filter(".", 0, 1, new SpannableStringBuilder(""), 0, 0).toString());
    }
}
