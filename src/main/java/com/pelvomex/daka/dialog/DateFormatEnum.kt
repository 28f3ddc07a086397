/*
 * Four date formats, whose ordinals 0 to 3 EditTimeDialog reports.
 */
package com.pelvomex.daka.dialog

enum class DateFormatEnum {
    STANDARD, SPECIFIC, LACKSEC, LACKWEEK
}
