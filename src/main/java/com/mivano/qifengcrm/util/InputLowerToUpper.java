/*
 * Shows each lowercase ASCII letter as its uppercase form on screen only; the text the field holds
 * keeps the case that was typed.
 */
package com.mivano.qifengcrm.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框小写字母显示为大写（车架号、发动机号、车牌）
 */
public class InputLowerToUpper extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
