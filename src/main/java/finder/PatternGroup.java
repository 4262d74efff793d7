/*
 * Value holder pairing a key and counts with two points on one row, the first at postEnd and the
 * second at preStart.
 */
package finder;

import com.google.zxing.ResultPoint;

public final class PatternGroup {

  private final int key;

  private final ResultPoint[] points;

  private final int[] counts;

  public PatternGroup(int key, int[] counts, int postEnd, int preStart, int row) {
    this.key = key;
    this.counts = counts;
    this.points = new ResultPoint[]{new ResultPoint(postEnd, (float) row), new ResultPoint(preStart, (float) row)};
  }

  public ResultPoint[] getPoints() {
    return points;
  }

  public int[] getCounts() {
    return counts;
  }

  public int getKey() {
    return key;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PatternGroup)) {
      return false;
    }
    PatternGroup other = (PatternGroup) o;
    // Equality and hash use only key, so groups with different counts or points still count as the
    // same entry in sets and maps.
    return key == other.key;
  }

  @Override
  public int hashCode() {
    return key;
  }
}
