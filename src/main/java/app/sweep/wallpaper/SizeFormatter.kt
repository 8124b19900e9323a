package app.sweep.wallpaper

import java.text.DecimalFormat

/**
 * Byte counts as text: 1536 -> "1.5KB"; formatSize splits it into number and unit.
 */
object SizeFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    @JvmStatic
    fun formatSize(size: Long): Array<String> {
        var value = size.coerceAtLeast(0L).toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return arrayOf(DecimalFormat("0.#").format(value), units[unit])
    }

    @JvmStatic
    fun format(size: Long): String = formatSize(size).joinToString("")
}
