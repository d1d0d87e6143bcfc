package org.pelsabex.tt.TTAppAndroid.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules of the list rows' dates (J14): DateUtil.formatDate reads date times and time stamps as yyyy-MM-dd. */
class DateUtilTest {

    @Test
    fun formatsDatesAndStampsAndBlanksTheRest() {
        for (value in listOf(" 2025-09-01T03:08:08.522877 ", "2025-09-01 23:59:59", "1756728000", "1756728000000")) {
            assertEquals(value, "2025-09-01", DateUtil.formatDate(value))
        }
        for (value in listOf(null, " ", "12345", "2025/09/01", "yesterday")) {
            assertEquals(value, "", DateUtil.formatDate(value))
        }
    }
}
