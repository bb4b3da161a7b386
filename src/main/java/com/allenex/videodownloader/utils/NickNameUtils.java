package com.allenex.videodownloader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nickname tool class
 */

public class NickNameUtils {

    /**
     * Get all length, Chinese is recorded as 2 character length
     *
     * @param nickName nickName
     * @return all length, Chinese is recorded as 2 character length
     */
    public static int getNickNameLength(String nickName) {
        int length;
        // A null or empty name counts as 0. Each Chinese character counts twice, so a name of one
        // Chinese character and one Latin letter has length 2 + 1 = 3.
        if (StringUtils.isEmpty(nickName)) {
            length = 0;
        } else {
            length = nickName.length();
            int chineseCharCount = StringUtils.getChineseCharCount(nickName);
            length = length + chineseCharCount;
        }
        return length;
    }

    /**
     * Nickname filter: true if the name has no special characters or whitespace and is not only digits
     */
    public static boolean checkNickName(String str) {
        boolean resultFilte = false;
        // Characters to reject, including any whitespace matched by \s.
        String regEx = "[' ~`!@#$%^&*()+={\\[}\\]|\\;:\",<.>/?\n\t\r\\s]";
        Pattern p = Pattern.compile(regEx);
        String filteStr = p.matcher(str).replaceAll("").trim();
        // Equal lengths mean nothing was stripped, so no forbidden character was present. str must
        // not be null.
        if (filteStr.length() == str.length()) {
            // [0-9]* also matches an empty string, so an empty name returns false.
            p = Pattern.compile("[0-9]*");
            Matcher matcher = p.matcher(filteStr);
            if (!matcher.matches())
                resultFilte = true;
        }
        return resultFilte;
    }

}
