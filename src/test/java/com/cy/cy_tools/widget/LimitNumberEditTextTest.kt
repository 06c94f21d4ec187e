/*
 * Checks the limits LimitNumberEditText takes from its attributes. In number mode, integer and
 * decimal digits are capped, with a toast naming prefix_string; a minus sign is accepted, and an
 * edit that breaks the limits is undone. In length mode, the text is cut to max_length.
 */
package com.cy.cy_tools.widget

import android.view.ContextThemeWrapper
import android.view.KeyEvent
import com.cy.cy_tools.R
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class LimitNumberEditTextTest : StubServerTest() {

    private fun edit(vararg attrs: Pair<Int, String>): LimitNumberEditText {
        // Robolectric builds the attributes as if they were read from a layout.
        val set = Robolectric.buildAttributeSet()
        attrs.forEach { set.addAttribute(it.first, it.second) }
        return LimitNumberEditText(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), set.build())
    }

    @Test
    fun keepsNumbersWithinTheirIntegerAndDecimalDigits() {
        val edit = edit(R.attr.open_limit to "number", R.attr.max_integer_number to "3",
            R.attr.max_decimal_number to "2", R.attr.prefix_string to "金额")
        edit.append("123")
        // A fourth integer digit is dropped, and the toast names the prefix and the limit of 3.
        edit.append("4")
        assertEquals("123", edit.text.toString())
        idle()
        assertEquals("金额整数部分不能超过3位", toastText())

        edit.append(".45")
        // A third decimal digit is dropped in the same way.
        edit.append("6")
        assertEquals("123.45", edit.text.toString())
        idle()
        assertEquals("金额小数部分不能超过2位", toastText())
    }

    @Test
    fun numbersTakeAMinusSign_andAnEditPastTheDigitsGivesBackTheTextBeforeIt() {
        val edit = edit(R.attr.open_limit to "number", R.attr.max_integer_number to "3", R.attr.max_decimal_number to "2")
        edit.onKeyDown(KeyEvent.KEYCODE_MINUS, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS))
        assertEquals("-", edit.text.toString())

        edit.setText("123.45")
        // A 5 at the front would make four integer digits, so the text from before the edit comes
        // back.
        edit.text!!.insert(0, "5")
        assertEquals("123.45", edit.text.toString())
        // Index 5 falls after "123.4", so the 9 would give "123.495", with three decimals.
        edit.text!!.insert(5, "9")
        assertEquals("123.45", edit.text.toString())
    }

    @Test
    fun keepsTextWithinItsLength() {
        val edit = edit(R.attr.open_limit to "length", R.attr.max_length to "4")
        edit.setText("abcdef")
        // Text longer than 4 characters is cut to its first 4.
        assertEquals("abcd", edit.text.toString())
    }
}
