/*
 * Null-tolerant BigDecimal helpers that parse text to a number (falling back to zero), count the
 * decimal places that matter, format a value with a placeholder for zero or null, and test for
 * zero. The widgets use the parsing and place counting to check numeric input digit by digit.
 */
package com.cy.cy_tools.util

import java.math.BigDecimal
import java.text.DecimalFormat

object BigDecimalUtils {

    @JvmStatic
    fun stringToBigDecimal(s : CharSequence?) : BigDecimal{
        if(null == s)
            return BigDecimal.ZERO
        // Any text BigDecimal rejects, such as "", "-" or "1.2.3", prints the stack trace and
        // returns zero instead of throwing.
        return try {
            BigDecimal(s.toString())
        }
        catch (t : Throwable){
            t.printStackTrace()
            BigDecimal.ZERO
        }
    }
    @JvmStatic
    fun getNumberOfDecimalPlaces(bigDecimal: BigDecimal):Int {
        // Trailing zeros are stripped first, so 1.500 counts 1 place; a whole number like 100
        // strips to 1E+2 with scale -2, which the max clamps to 0.
        return Math.max(0, bigDecimal.stripTrailingZeros().scale())
    }

    @JvmStatic
    fun bigDecimalToString(bigDecimal: BigDecimal?): String {
        // Null and zero both come out as "0.00" here, because the default string is the same as
        // the format.
        return bigDecimalToString(bigDecimal, "0.00")
    }

    @JvmStatic
    fun bigDecimalToString(bigDecimal: BigDecimal?, defaultString:String, showValue : String?=null, format: String="0.00"): String {
        var result = ""
        bigDecimal?.let {
            // compareTo is used rather than equals, so 0, 0.0 and 0.00 all count as zero even
            // though their scales differ.
            result = if(BigDecimal.ZERO.compareTo(it) == 0){
                showValue ?: defaultString
            } else {
                val df = DecimalFormat(format)
                // The pattern "0.00" rounds to two places; for example 3.456 gives "3.46" and 5
                // gives "5.00".
                df.format(it)
            }
        } ?: let {
            result = defaultString
        }
        return result
    }
    fun isZero(bigDecimal: BigDecimal?):Boolean{
        if(bigDecimal == null){
            return false
        }
        return BigDecimal.ZERO.compareTo(bigDecimal) == 0
    }

    /**
     * @param bigDecimal
     * @return null和0 时返回true
     */
    fun isZeroOrNull(bigDecimal: BigDecimal?):Boolean{
        if(bigDecimal == null){
            return true
        }
        return BigDecimal.ZERO.compareTo(bigDecimal) == 0
    }

    @JvmStatic
    fun addBigDecimal(a:BigDecimal?, b:BigDecimal?):BigDecimal {
        return getDefaultBigDecimal(a).add(getDefaultBigDecimal(b))
    }

    @JvmStatic
    fun getDefaultBigDecimal(a : BigDecimal?):BigDecimal{
        return a ?: BigDecimal.ZERO
    }


}
