package app.qrcode;

/**
* A class which wraps a 2D array of bytes. The default usage is signed. If you want to use it as a
* unsigned container, it's up to you to do byteValue & 0xff at each location.
*/
public final class ByteMatrix {
  
  private final byte[][] cells;
  private final int width;
  private final int height;

  /**
   * Cells are stored row-major as cells[y][x], so the first index is the row and width is the
   * length of each inner array.
   */
  public ByteMatrix(int width, int height) {
    cells = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void clear(byte value){
      int x,y;
      for(y = 0; y < height; ++y) {
          for(x = 0; x < width; ++x) {
              cells[y][x] = value;
          }
      }
    }



  public byte get(int x, int y) {
    return cells[y][x];
  }

  public byte[][] getCells() {
    return cells;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public void set(int x, int y, int value) {
    cells[y][x] = (byte) value;
  }

  public void  setFlag(int x, int y, boolean value){
      cells[y][x] = (byte) (value ? 1 : 0);
    }





  @Override
  public String toString() {
    // Each cell takes two characters plus one newline per row, so the initial capacity of 2*w*h+2
    // covers a grid without regrowth in most cases.
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] cellsY = cells[y];
      for (int x = 0; x < width; ++x) {
        byte value = cellsY[x];
        switch (value){
            case 0:
                result.append(" 0");
                break;
            case 1:
                result.append(" 1");
                break;
            // Any value other than 0 or 1, such as a not-yet-set marker, prints as blank so
            // unfilled cells stand out.
            default:
                result.append("  ");
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
