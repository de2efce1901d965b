/*
 * Holds the form checks as precompiled regexes and character tests. Every public check returns
 * false for null. The two password-strength checks count how many of three character kinds a
 * string contains.
 */
package com.obrelor.base.utils

/** The input rules of the app's forms: accounts, passwords, serial numbers, web addresses. */
object RegexUtil {
    private val ONLY_NUMBER = Regex("^\\d+$")
    /**
     * Accepts digits only, 6 to 15 of them, with no plus sign, spaces or separators.
     */
    private val PHONE = Regex("^\\d{6,15}$")
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    /**
     * The * quantifier also matches the empty string, so isNumOrLetter("") returns true.
     */
    private val NUM_OR_LETTER = Regex("^[A-Za-z0-9]*$")
    /**
     * The scheme is optional. Host labels are followed by a letter-only TLD of at least two
     * letters, then an optional 1–5 digit port and an optional path without whitespace.
     */
    private val WEBSITE = Regex("^(https?://)?([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}(:\\d{1,5})?(/\\S*)?$")

    @JvmStatic
    fun isOnlyNumber(str: String?): Boolean = str != null && ONLY_NUMBER.matches(str)

    @JvmStatic
    fun isPhoneNum(str: String?): Boolean = str != null && PHONE.matches(str)

    @JvmStatic
    fun isEmailAddress(str: String?): Boolean = str != null && EMAIL.matches(str)

    @JvmStatic
    fun isNumOrLetter(str: String?): Boolean = str != null && NUM_OR_LETTER.matches(str)

    @JvmStatic
    fun isASCII(str: String?): Boolean = str != null && str.all { it.code < 128 }

    @JvmStatic
    fun isValidWebsite(str: String?): Boolean = str != null && WEBSITE.matches(str)

    /** Two kinds of character out of letters, digits and symbols. */
    @JvmStatic
    fun isMiddlePasswd(str: String?): Boolean = kinds(str) == 2

    /** All three kinds: letters, digits and symbols. */
    @JvmStatic
    fun isStrongPasswd(str: String?): Boolean = kinds(str) == 3

    private fun kinds(str: String?): Int {
        if (str.isNullOrEmpty()) {
            return 0
        }
        var count = 0
        // Any non letter-or-digit character counts as a symbol, including a space. isLetter and
        // isDigit also accept non-ASCII letters and digits. Example: "abc123" gives 2 and "abc12!"
        // gives 3.
        if (str.any { it.isLetter() }) count++
        if (str.any { it.isDigit() }) count++
        if (str.any { !it.isLetterOrDigit() }) count++
        return count
    }
}
