/*
 * Immutable integer point compared by value, so it can serve as a hash key.
 */
package finder;

public class Coordinates {

  private final int x;
  private final int y;

  public Coordinates(int x, int y) {

    this.x = x;
    this.y = y;
  }

  public final int getY() {
    return y;
  }

  public final int getX() {
    return x;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof Coordinates)) {
      return false;
    }
    Coordinates c = (Coordinates) o;
    return x == c.x && y == c.y;
  }

  @Override
  public final int hashCode() {
    // XOR hash: (1,2) and (2,1) both hash to 3 yet stay unequal.
    return x ^ y;
  }

  @Override
  public final String toString() {
    // (3,4) prints as 3(4).
    return x + "(" + y + ')';
  }
}
