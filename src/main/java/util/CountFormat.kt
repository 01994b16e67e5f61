package util

import java.text.NumberFormat

/** [count] with the grouping of the user's locale, e.g. "1,234". */
fun format(count: Int): String = NumberFormat.getIntegerInstance().format(count)
