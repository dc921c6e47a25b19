/*
 * Checks a resident ID number. A 15-character number must be all digits with a real 19xx birth
 * date. An 18-character number needs 17 digits, a real birth date at positions 6 to 13, and a last
 * character equal to the check code from the weighted digit sum modulo 11.
 */
package com.mk.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验：18位（17位数字加校验码，ISO 7064 MOD 11-2）或旧的15位，出生日期须真实
 */
public class IDCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 15) {
            return idCard.matches("\\d{15}") && isRealDate("19" + idCard.substring(6, 12));
        }
        // Only a lowercase x passes as the check character, so an uppercase X has to be
        // lower-cased before this call.
        if (idCard.length() != 18 || !idCard.matches("\\d{17}[0-9x]")) {
            return false;
        }
        if (!isRealDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: for 11010519491231002x the weighted sum of the first 17 digits is 167, and 167
        // % 11 = 2. CHECK_CODES[2] is 'x', so the number passes.
        return CHECK_CODES[sum % 11] == idCard.charAt(17);
    }

    // yyyyMMdd，不晚于今天
    private static boolean isRealDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects a date such as 19900230 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
