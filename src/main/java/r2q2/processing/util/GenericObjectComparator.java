/*
 * Orders byte arrays by decoding each one as UTF-8 and comparing the decoded strings with
 * String.compareTo. Arguments that are not byte arrays fail the cast.
 */
package r2q2.processing.util;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;

public class GenericObjectComparator implements Comparator {

    public int compare(Object d1, Object d2) {
        byte[] b1 = (byte[])d1;
        byte[] b2 = (byte[])d2;

        String s1 = "";
        String s2 = "";

        try {
            s1 = new String(b1, "UTF-8");
            s2 = new String(b2, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }

        return s1.compareTo(s2);
    }
}
