package app.qrcode;

/**
* QR code mask penalty rules and mask pattern evaluation.
*/

final class MaskPenalty {

  /**
   * Apply mask penalty rule 1 and return the penalty. Find repetitive cells with the same color and
   * give penalty to them. Example: 00000 or 11111.
   */
    static int computeScore(ByteMatrix matrix) {
    return runPenalty( matrix,true) + runPenalty(matrix,false);
  }
    /**
     * When horzMode is true the outer index walks rows and the inner walks columns; otherwise the
     * roles swap. A run of length n scores n-2, so 5 gives 3 and 7 gives 5.
     */
    private static int runPenalty(ByteMatrix matrix,boolean horzMode){
      int penalty = 0;
        int next, last1, count;
        int max = horzMode?matrix.getHeight(): matrix.getWidth();
        int c = horzMode? matrix.getWidth():matrix.getHeight();
        byte[][] m = matrix.getCells();
        for (int x = 0; x < max; ++x) {
          // Start each line with a value no cell can hold as a byte here, so the first cell always
          // opens a new run.
          last1 = -1;
          count = 0;

          for (int y = 0; y < c; ++y) {
            if(horzMode) {
              next = m[x][y];
            }else{
              next = m[y][x];
            }
            if (next == last1) {
              count += 1;
            } else {
              if (count >= 5) {
                penalty += (count - 5) + 3;
              }
              count = 1;
              last1 = next;
            }
          }
          // A run that reaches the end of the line has no differing cell after it, so it is scored
          // here.
          if (count >= 5) {
            penalty += (count - 5) + 3;
          }
        }
        return penalty;
    }
  /**
   * Apply mask penalty rule 2 and return the penalty. Find 2x2 blocks with the same color and give
   * penalty to them. This is actually equivalent to the spec's rule, which is to find MxN blocks
   * and give a penalty proportional to (M-1)x(N-1), because this is the number of 2x2 blocks inside
   * such a block.
   */
    static int blockPenalty(ByteMatrix matrix) {
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int i=0;
      int h=height-1;
      int blockNumber = 0;
      byte[][] bytearr = matrix.getCells();
      byte b;
      while(i<h){
        int j;
        // Stop one short of width and height so the j+1 and i+1 neighbours stay in bounds; a
        // 1-wide or 1-tall matrix yields zero.
        for(j=0; j<width-1; j=(j+1)|0){
          b = bytearr[i][j];
          if(b==bytearr[i][j+1] && b==bytearr[i+1][j] && b==bytearr[i+1][j+1]){
            ++blockNumber;
          }
        }
        i = (i + 1) | 0;
      }
      return blockNumber * 3;
    }

  /**
   * Apply mask penalty rule 3 and return the penalty. Find consecutive runs of 1:1:3:1:1:4
   * starting with black, or 4:1:1:3:1:1 starting with white, and give penalty to them. If we
   * find patterns like 000010111010000, we give penalty once.
   */
    static int finderPenalty(ByteMatrix matrix) {
      int w = matrix.getWidth();
      int h = matrix.getHeight();
      int x,y;
      int numPenalties = 0;
      byte[][] m = matrix.getCells();
      for (y = 0; y < h; y = (y + 1) | 0) {
        for (x = 0; x < w; x = (x + 1) | 0) {
          byte column[] = m[y];
          // Looks for 1,0,1,1,1,0,1 with four light cells on either side; isWhiteRun clamps, so a
          // pattern at the edge counts as having light space there.
          if (x + 6 < w && column[x] == 1 && column[x + 1] == 0 && column[x + 2] == 1 && column[x + 3] == 1 && column[x + 4] == 1 && column[x + 5] == 0 && column[x + 6] == 1 && ((isWhiteRun(column, x - 4, x) || isWhiteRun(column, x + 7, x + 11)))) {
            numPenalties = (numPenalties + 1) | 0;
          }
          // The same pattern checked down a column, so one position can add 40 twice.
          if (y + 6 < h && m[y][x] == 1 && m[y + 1][x] == 0 && m[y + 2][x] == 1 && m[y + 3][x] == 1 && m[y + 4][x] == 1 && m[y + 5][x] == 0 && m[y + 6][x] == 1 && (isWhiteColumn(m, x, y - 4, y) || isWhiteColumn(m, x, y + 7, y + 11))) {
            numPenalties = (numPenalties + 1) | 0;
          }
        }
      }
      return numPenalties * 40;
    }

    /**
     * Apply mask penalty rule 4 and return the penalty. Calculate the ratio of dark cells and give
     * penalty if the ratio is far from 50%. It gives 10 penalty for 5% distance.
     */
    static int balancePenalty(ByteMatrix matrix) {
      int dark = 0;
      byte[][] m = matrix.getCells();
      int h = matrix.getHeight();
      int w = matrix.getWidth();
      int x,y;
      for (y = 0; y < h; y = (y + 1) | 0) {
        byte column[] = m[y];
        for (x = 0; x < w; x = (x + 1) | 0) {
          if (column[x] == 1) dark = (dark + 1) | 0;
        }
      }
      // An empty matrix makes tmp zero and the division throws ArithmeticException.
      int tmp = (matrix.getHeight() * matrix.getWidth()) | 0;
      int m2 = ( (dark << 1) - (tmp)) | 0;
      // Integer division drops the remainder before the last *10, so penalties step by 10.
      // Example: 55 dark of 100 gives |10|*10/100*10 = 10.
      return Math.abs(m2) * 10 / tmp * 10;
    }

  // Return the mask bit for "getMaskPattern" at "x" and "y". See 8.8 of JISX0510:2004 for mask
  // pattern conditions.
    static boolean isMasked(int maskPattern, int x, int y) {
      int intermediate;
      boolean result;
      switch (maskPattern) {
        case 0:
          intermediate = (y + x) & 0x1;
          break;
        case 0x1:
          intermediate = y & 0x1;
          break;
        case 0x2:
          intermediate = x % 3;
          break;
        case 0x3:
          intermediate = (y + x) % 3;
          break;
        case 0x4:
          intermediate = ((y / 2) + (x / 3)) & 0x1;
          break;
        case 0x5:
          int temp = y * x;
          intermediate = (temp & 0x1) + (temp % 3);
          break;
        case 0x6:
          int temp2 = y * x;
          intermediate = (((temp2 & 0x1) + (temp2 % 3)) & 0x1);
          break;
        case 0x7:
          intermediate = (((y * x) % 3) + ((y + x) & 0x1)) & 0x1;
          break;
        default:
          throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
      }
      // A cell is masked when the pattern's expression evaluates to zero; patterns above 7 or
      // below 0 throw.
      result = intermediate==0;
      return result;
    }

    private static boolean isWhiteRun(byte[] row, int m, int n) {
      // Clamp the range to the bounds of the row.
      int from = Math.max(m, 0);
      // The range is half-open [m, n); clamping makes out-of-range parts count as light.
      int to = Math.min(n, row.length);
      for (int i = from; i < to; i = i + 1 | 0) {
          if (row[i] == 1) {
              return false;
          }
      }
      return true;
    }

    private static boolean isWhiteColumn(byte[][] m, int i, int from, int to) {
        from = Math.max(from, 0);
        // Clamps to the row count; i must already be a valid column index.
        to = Math.min(to, m.length);
        for (int j = from; j < to; j = j + 1 | 0) {
            if (m[j][i] == 1) {
                return false;
            }
        }
        return true;
    }
}
