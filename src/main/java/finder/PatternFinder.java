/*
 * Abstract ZXing one-dimensional reader base that holds per-instance scratch buffers for
 * subclasses, plus static helpers that nudge counts by weight, screen four-length ratios and match
 * counts against candidate patterns. The getters hand out the live arrays, not copies, so
 * subclasses share and overwrite them between calls.
 */
package finder;

import com.google.zxing.oned.OneDReader;

import com.google.zxing.NotFoundException;

/**
 * 模式匹配的基类，提供计数与权重缓冲区以及若干静态辅助方法。
 */
public abstract class PatternFinder extends OneDReader {

  private final int[] rowCounts = new int[8];

  /**
   * Half the length of rowCounts, so four entries each.
   */
  private final int[] highCounts = new int[rowCounts.length / 2];
  private final int[] lowCounts = new int[rowCounts.length / 2];

  private final float[] rowWeights = new float[4];
  private final float[] sideWeights = new float[4];

  private final int[] sideCounts = new int[4];

  protected PatternFinder() {}

  /**
   * 找到 <code>weights</code> 中最小值的位置，并将 <code>counters</code> 中对应元素减一。
   *
   * @param counters 要调整的计数
   * @param weights 与计数一一对应的权重，长度不小于 {@code counters}
   */
  protected static void decrementLowest(int[] counters, float[] weights) {
    float min = weights[0];
    int min_index = 0;
    // The loop runs to counters.length, so weights must be at least that long; strict < keeps the
    // first index on ties, e.g. weights {0.3,0.1,0.1,0.5} decrements counters[1].
    for (int i = 1; i < counters.length; i++) {
      if (weights[i] < min) {
        min = weights[i];
        min_index = i;
      }
    }
    counters[min_index]--;
  }

  protected static void incrementHighest(int[] counters, float[] weights) {
    float max = weights[0];
    int max_index = 0;
    // Mirror of decrementLowest: strict > keeps the earliest maximum, and that entry is
    // incremented.
    for (int i = 1; i < counters.length; i++) {
      if (weights[i] > max) {
        max = weights[i];
        max_index = i;
      }
    }
    counters[max_index]++;
  }

  /**
   * @return {@code true} 如果前两项之和占四项总和的比例在 0.7916667 到 0.89285713 之间，
   *         且最大值小于最小值的十倍
   */
  protected static boolean isValidRatio(int[] patternLengths) {
    int sum = patternLengths[0] + patternLengths[1];
    // Example {5,5,1,1}: sum 10, ratio 10/12 ≈ 0.833 passes; then min 1 and max 5, and 5 < 10, so
    // the result is true.
    float ratio = ((float) sum) / (patternLengths[2] + sum + patternLengths[3]);
    if (ratio < 0.7916667f || ratio > 0.89285713f) {
      return false;
    }

    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    for (int patternLength : patternLengths) {
      if (patternLength > max) {
        max = patternLength;
      }
      if (patternLength < min) {
        min = patternLength;
      }
    }
    if (max < min * 10) {
      return true;
    }

    return false;
  }

  /**
   * 依次将计数与各候选模式比较，返回第一个差异足够小的模式。
   *
   * @param counts 测得的计数
   * @param patterns 候选模式
   *
   * @return 匹配的模式索引
   * @throws NotFoundException 如果没有匹配的模式
   */
  protected static int findBestPattern(int[] counts, int[][] patterns) throws NotFoundException {
    for (int i = 0; i < patterns.length; ++i) {
      // Returns the first pattern under 0.2 variance, not the lowest-variance one, so the order of
      // patterns decides when several match.
      if (OneDReader.patternMatchVariance(counts, patterns[i], 0.45f) < 0.2f) {
        return i;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }



  protected final int[] getRowCounts() {
    return rowCounts;
  }

  protected final int[] getSideCounts() {
    return sideCounts;
  }


  protected final int[] getHighCounts() {
    return highCounts;
  }

  protected final int[] getLowCounts() {
    return lowCounts;
  }

  protected final float[] getRowWeights() {
    return rowWeights;
  }

  protected final float[] getSideWeights() {
    return sideWeights;
  }
}
