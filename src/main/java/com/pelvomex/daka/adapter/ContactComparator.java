/*
 * Orders strings by their first character only, uppercased: letters A–Z come before every other
 * character, and within each group strings follow char code.
 */
package com.pelvomex.daka.adapter;

import java.util.Comparator;

public class ContactComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        int p1 = ("" + o1.charAt(0)).toUpperCase().hashCode();
        int p2 = ("" + o2.charAt(0)).toUpperCase().hashCode();
        boolean nonLetter_one = false;
        boolean nonLetter_two = false;

        if(p1<65 || p1>90){
            nonLetter_one = true;
        }
        if(p2<65 || p2>90){
            nonLetter_two = true;
        }

        if(nonLetter_one && !nonLetter_two){
            return 1;
        }else if(!nonLetter_one && nonLetter_two){
            return -1;
        }

        // Strings with the same first character compare as 0, so Collections.sort keeps their
        // input order.
        return p1-p2;
    }
}
