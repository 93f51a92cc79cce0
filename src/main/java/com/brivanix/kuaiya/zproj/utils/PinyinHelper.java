package com.brivanix.kuaiya.zproj.utils;

import java.util.ArrayList;

/**
 * Splits a string into tokens: each Chinese character becomes its pinyin (through pinyin4j),
 * any other character stays as it is.
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public ArrayList<Token> convert(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            Token token = new Token();
            String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            token.pinyin = pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c);
            tokens.add(token);
        }
        return tokens;
    }

    public static class Token {
        public String pinyin;
    }
}
