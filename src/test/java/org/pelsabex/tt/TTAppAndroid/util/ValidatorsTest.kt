/*
 * Pins the phone, SMS code and phone mask rules in Validators with plain JVM asserts.
 */
package org.pelsabex.tt.TTAppAndroid.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules behind the login form's checks (phone, SMS code) and the profile's masked phone. */
class ValidatorsTest {

    @Test
    fun phoneAndSmsCodeChecksAndMask() {
        assertTrue(Validators.isPhoneValid("13812341234"))
        // A phone needs exactly 11 digits beginning with 1. A leading 12 fails while 13 passes,
        // and a letter or a +86 prefix also fails.
        for (bad in listOf("", "12812341234", "1381234123", "138123412345", "1381234123a", "+8613812341234"))
            assertFalse(bad, Validators.isPhoneValid(bad))
        assertTrue(Validators.isSmsCodeValid("012345"))
        for (bad in listOf("", "12345", "1234567", "12345a"))
            assertFalse(bad, Validators.isSmsCodeValid(bad))
        // An 11-digit phone keeps its first three and last four digits. The short 123456 comes
        // back unmasked.
        assertEquals("138****1234", Validators.maskPhone("13812341234"))
        assertEquals("", Validators.maskPhone(null))
        assertEquals("123456", Validators.maskPhone("123456"))
    }
}
