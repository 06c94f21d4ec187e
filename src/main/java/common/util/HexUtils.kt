package common.util

object HexUtils {

    /** One colour channel (0-255) as two hex digits, e.g. 10 gives "0A". */
    fun toHex(value: Int): String = String.format("%02X", value and 0xFF)
}
