package app.vision;

/**
 * Small math helpers for the image detection code.
 */
public final class MathUtils {

    public static float distance(float aX, float aY, float bX, float bY) {
        float xDiff = aX - bX;
        float yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public static float distance(int aX, int aY, int bX, int bY) {
        int xDiff = aX - bX;
        int yDiff = aY - bY;
        // Differences are squared in int, so differences beyond 46340 overflow before the square
        // root.
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Rounds to the nearest int by adding (or, for negative values, subtracting)
     * {@code 0.5f} and then truncating.
     *
     * @param d real value to round
     * @return nearest {@code int}
     */
    public static int round(float d) {
        // Halves round away from zero: 2.5f gives 3 and -2.5f gives -3.
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * Sums the elements of an int array.
     *
     * @param array array of integers to add
     * @return sum of elements in array
     */
    public static int sum(int[] array) {
        // An empty array gives 0; sums past the int range wrap around.
        int count = 0;
        for (int a : array) {
            count += a;
        }
        return count;
    }
}
