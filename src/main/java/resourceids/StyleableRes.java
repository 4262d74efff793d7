/*
 * Keeps attribute id arrays sorted in ascending order. An attribute's index is its position, so
 * inserting an entry shifts every index after it.
 */
package resourceids;

/**
 * Styleable attribute arrays and attribute indexes into them.
 */
public final class StyleableRes {
    /**
     * Shares its first entry with attrsSmall.
     */
    public static final int[] attrsPrimary = {
            0x010101a5,
            0x0101031f,
            0x01010647,
            0x7f04002d,
            0x7f0401e5
    };

    /**
     * Seven consecutive ids, each one greater than the last.
     */
    public static final int[] attrsSecondary = {
            0x7f04018e,
            0x7f04018f,
            0x7f040190,
            0x7f040191,
            0x7f040192,
            0x7f040193,
            0x7f040194
    };

    public static final int[] attrsTertiary = {
            0x01010532,
            0x01010533,
            0x0101053f,
            0x0101056f,
            0x01010570,
            0x7f04018c,
            0x7f040195,
            0x7f040196,
            0x7f040197,
            0x7f0403ae
    };

    public static final int[] attrsQuaternary = {
            0x01010003,
            0x010100d0,
            0x010100d1
    };
    // Indexes into attrsQuaternary
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    /**
     * Example: modeTwo reaches the third entry, which is the same id that pairIndexOne reaches in
     * attrsPair.
     */
    public static final int modeTwo = 2;

    /**
     * Holds the first and last entries of attrsQuaternary, so its indexes differ from the mode
     * constants for the same ids.
     */
    public static final int[] attrsPair = {
            0x01010003,
            0x010100d1
    };
    // Indexes into attrsPair
    public static final int pairIndexZero = 0;
    public static final int pairIndexOne = 1;

    public static final int[] attrsTextual = {
            0x0101019d,
            0x0101019e,
            0x010101a1,
            0x010101a2,
            0x010101a3,
            0x010101a4,
            0x01010201,
            0x0101020b,
            0x01010510,
            0x01010511,
            0x01010512,
            0x01010513
    };

    public static final int[] attrsSmall = {
            0x010101a5,
            0x01010514
    };
}
