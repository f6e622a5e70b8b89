package com.renmelio.ecommerce.activity

import java.text.DecimalFormat

private val decimalFormat = DecimalFormat("0.##")

// Converts an amount in cents to a formatted string in yuan.
fun formatCents(cents: String?, format: DecimalFormat = decimalFormat) : String {
    if (cents == null)
        return "0"
    return format.format((cents.toFloatOrNull() ?: 0f) / 100)
}
