/*
 * Uses String.compareTo, so upper-case keys sort before lower-case ones and "a" sorts before "ab".
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders query keys by their natural String order. buildSignedQuery signs in this order, and the
 * server sorts the same way to recompute the sign.
 */
public class ParamKeyComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return first.compareTo(second);
    }
}
