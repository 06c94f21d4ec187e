/*
 * An EditText that, depending on a limit mode read from XML attributes, either caps the character
 * count or caps the integer and decimal digits of a number. initConfig runs from the
 * attribute-taking constructors. It reads the mode and limits, then adds one TextWatcher:
 * beforeTextChanged saves the old text; afterTextChanged checks the new text and, when a limit is
 * exceeded, shows a toast and rewrites the field; onTextChanged forwards every change to the
 * onTextChanged property. Setting limitType also switches the keyboard and the accepted
 * characters.
 */
package com.cy.cy_tools.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import com.cy.cy_tools.R
import com.cy.cy_tools.util.BigDecimalUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * @description 可以限制输入长度和数字位数的输入框
 */
class LimitNumberEditText : AppCompatEditText {

    /**
     * Int constants used as limitType values: 0 for no limit, 1 for digit limits, 2 for a length
     * limit. The open_limit attribute in XML has to use these numbers.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LimitType {
        companion object {
            /**
             * 不限制
             */
            const val None: Int = 0

            /**
             * 数字
             */
            const val Limit_Number: Int = 1

            /**
             * 字符长度
             */
            const val Limit_length: Int = 2
        }
    }


    /**
     * 限制类型
     */
    var limitType = 0
        set(limitType) {
            field = limitType
            // Number mode accepts only digits, dot and minus. None and any unknown value drop the
            // key listener and fall back to plain text input. Length mode leaves the input
            // settings unchanged.
            when (field) {
                LimitType.Limit_Number -> {
                    //限制小数
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    keyListener = DigitsKeyListener.getInstance("0123456789.-")
                }
                LimitType.Limit_length -> {
                }
                else -> {
                    keyListener = null
                    inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }

    /**
     * 最大长度
     */
    var maxLength: Int = 0
    /**
     * 最大整数
     */
    var maxIntegerNumber: Int = 0
    /**
     * 最大小数
     */
    var maxDecimalNumber: Int = 0

    /**
     * Receives every text change. It has to be assigned before it can be called; until then the
     * access in the watcher throws inside runCatching and is ignored.
     */
    lateinit var onTextChanged : (CharSequence?) -> Unit
    /**
     * 等号前的文字
     */
    var prefixString : String = ""

    /**
     * Delegates with null attrs, so the attribute defaults apply and the mode is None.
     */
    constructor(context: Context) : this(context, null)

    @SuppressLint("Recycle")
    private fun initConfig(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.LimitNumberEditText)
        //设置限制类型
        limitType = a.getInt(R.styleable.LimitNumberEditText_open_limit, LimitType.None)
        // Limits are read only for the selected mode. Number mode defaults to 13 integer digits
        // and 6 decimal digits; length mode defaults to 0.
        when (limitType) {
            LimitType.Limit_Number -> {
                maxDecimalNumber = a.getInt(R.styleable.LimitNumberEditText_max_decimal_number, 6)
                maxIntegerNumber = a.getInt(R.styleable.LimitNumberEditText_max_integer_number, 13)
            }
            LimitType.Limit_length -> {
                //判断最大长度
                maxLength = a.getInt(R.styleable.LimitNumberEditText_max_length, 0)
            }
        }
        //提示前缀
        this.prefixString = a.getString(R.styleable.LimitNumberEditText_prefix_string).orEmpty()

        a.recycle()
        addTextChangedListener(object : TextWatcher {

            var beforeText : CharSequence? = null
            override fun afterTextChanged(s: Editable?) {
                Log.v("afterTextChanged", "s = $s")
                when (limitType) {
                    LimitType.Limit_length -> {
                        //进行限制
                        if (s != null && s.length > maxLength) {
                            ToastUtils.showShort("${prefixString}长度最大不能超过" + maxLength)
                            setText(s.subSequence(0, maxLength).toString())
                            setSelection(maxLength)
                        }
                    }
                    LimitType.Limit_Number -> {
                        // Unparsable text such as "-" or "." becomes zero, which passes both
                        // checks. For "-123.450" the integer part 123 gives 3 digits and the
                        // stripped scale gives 2 decimal places.
                        val cValue = BigDecimalUtils.stringToBigDecimal(s)
                        val decimal = BigDecimalUtils.getNumberOfDecimalPlaces(cValue)
                        // The integer digits are counted from the truncated absolute value, so
                        // "0.5" counts one integer digit.
                        val integer = Math.abs(cValue.toLong()).toString().length
                        // When no previous text has been saved, the digit checks are skipped.
                        val beforeText = this.beforeText ?: return
                        if (maxIntegerNumber < integer) {
                            ToastUtils.showShort("${prefixString}整数部分不能超过$maxIntegerNumber" + "位")
                            // Restoring the saved text re-enters the watcher. Its
                            // beforeTextChanged saves the current text first, and the restored
                            // value is then checked again.
                            setText(beforeText)
                            setSelection(beforeText.length)
                        } else if (decimal > maxDecimalNumber) {
                            ToastUtils.showShort("${prefixString}小数部分不能超过$maxDecimalNumber" + "位")
                            setText(beforeText)
                            setSelection(beforeText.length)
                        }

                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.v("beforeTextChanged", "s = $s")
                // Saves the text as it was before each edit; the number check rolls back to this
                // value.
                beforeText = s?.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.v("onTextChanged", "s = $s")
                // runCatching also swallows any exception that the callback itself throws.
                kotlin.runCatching {
                    onTextChanged.invoke(s)
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initConfig(attrs)
    }

}
