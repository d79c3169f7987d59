/*
 * Turns a ratio string of two numbers joined by a hyphen into an int pair. Decimal inputs are
 * scaled to whole numbers and reduced by their greatest common divisor, while integer inputs are
 * returned as written.
 */
package com.velretro.quoteutils

fun parsePairRatio(pair: String): IntArray {
    val params = pair.split("-")
    if (!pair.contains(".")) {
        return intArrayOf(
            params[0].toInt(),
            params[1].toInt(),
        )
    }
    val arrayParams = ArrayList<String>()
    arrayParams.addAll(params)
    arrayParams[0] = trimTrailingZeros(arrayParams[0])
    arrayParams[1] = trimTrailingZeros(arrayParams[1])
    // Example: "1.5-2" trims to 1.5 and 2, one pass at scale 10 gives "15" and "20", and dividing
    // by their gcd of 5 gives [3, 4].
    val initA = arrayParams[0].toBigDecimal()
    val initB = arrayParams[1].toBigDecimal()
    var scale = 10.toBigDecimal()
    // scale both sides by powers of ten until neither has a fractional part
    while (arrayParams[0].contains(".") || arrayParams[1].contains(".")) {
        arrayParams[0] = trimTrailingZeros((initA * scale).toPlainString())
        arrayParams[1] = trimTrailingZeros((initB * scale).toPlainString())
        scale *= 10.toBigDecimal()
    }
    val a = arrayParams[0].toInt()
    val b = arrayParams[1].toInt()
    val intGcd = gcd(a, b)
    return intArrayOf(a / intGcd, b / intGcd)
}

fun gcd(a: Int, b: Int): Int {
    val max = if (a > b) a else b
    val min = if (a >= b) b else a
    // Euclid's method with the arguments ordered by size; if either side is zero, the other side
    // is returned.
    if (min == 0) return max
    val remainder = max % min
    return if (remainder == 0) min else gcd(min, remainder)
}

fun trimTrailingZeros(number: String): String {
    if (number.isEmpty()) return "0"
    var result = number
    if (number.indexOf(".") > 0) {
        result = number.replace(Regex("0+?$"), "")
        // 如果小数点后面全部是零则去掉小数点
        result = result.replace(Regex("[.]$"), "")
    }
    return result
}
