/*
 * Holds two fixed integer resource ids as compile-time constants.
 */
package resourceids;

public final class IdRes {
    public static final int firstId = 0x7f0a0180;

    public static final int secondId = 0x7f0a058c;
}
