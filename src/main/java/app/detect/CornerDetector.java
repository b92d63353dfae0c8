/*
 * Finds the four corners of a dark region in a BitGrid, starting from a square window around a
 * given point. The constructor fixes that first window and rejects it if it falls outside the
 * grid. detectCorners widens a local copy of the window side by side, using hasBlackInLine to test
 * each border line, until no border touches a set pixel. It then walks diagonals from each window
 * corner with findBlackPoint and shifts the four hits by one pixel. The grid is only read, so
 * detectCorners starts from the same window on every call.
 */
package app.detect;

import logging.Logger2;
import v4.SearchFailedException;
import v4.ResultPoint;

import z4.BitGrid;

/**
 * Grows a square around a start point until all four of its borders are white, then
 * locates the corners of the black region inside it.
 */
public final class CornerDetector {

  public final BitGrid matrix;
  /**
   * Grid dimensions are cached here and bound every border move and every range check.
   */
  public final int height;
  public final int width;
  /**
   * The start window, inclusive on all sides. detectCorners grows copies of these and never
   * changes them.
   */
  public final int left;
  public final int top;
  public final int right;
  public final int bottom;

  public CornerDetector(BitGrid matrix, int initSize, int x, int y) throws SearchFailedException {
    this.matrix = matrix;
    this.height = matrix.height;
    this.width = matrix.width;
    // Integer division rounds an odd size down: initSize 31 with x 100 gives left 85 and right
    // 115, the same as initSize 30.
    int halfsize = initSize / 2;
    left = x - halfsize;
    right = x + halfsize;
    top = y - halfsize;
    bottom = y + halfsize;
    // A window that starts past any grid edge fails at once, so the border scans never begin
    // outside the grid.
    if (top < 0 || left < 0 || bottom >= height || right >= width) {
      throw SearchFailedException.INSTANCE;
    }
  }

  /**
   * Expands the search window until white borders are found on all four sides, then
   * approximates each corner by finding the first black pixel along short diagonals.
   *
   * @return the corners in the order top-left, bottom-left, top-right, bottom-right,
   *     each shifted by one pixel
   */
  public ResultPoint[] detectCorners() throws SearchFailedException {
    // The fields are final, so the growing window lives in these locals.
    int left = this.left;
    int right = this.right;
    int top = this.top;
    int bottom = this.bottom;
    boolean sizeExceeded = false;
    boolean pointOutside = false;
    // Starts true only so the outer loop runs at least once. Each pass resets it and sets it again
    // whenever a border has to move off a set pixel.
    boolean blackOnBorder = true;
    // These flags persist across passes. Until a side has met a set pixel, it keeps moving outward
    // even over white lines. After that, it stops at the first white line.
    boolean right_black_found = false;
    boolean bottom_black_found = false;
    boolean left_black_found = false;
    boolean top_black_found = false;
    while (blackOnBorder) {
      blackOnBorder = false;
      boolean black;
      // Push the right border out until it is white
      black = true;
      // The loop ends when the border line is white and black was seen earlier, or when right
      // reaches width. The check after the loop turns that second case into a failure.
      while ((black || !right_black_found) && (right < width)) {
        black = hasBlackInLine(top, bottom, right, false);
        if (black) {
          right++;
          blackOnBorder = true;
          right_black_found = true;
        } else {
          if (!right_black_found) {
            right++;
          }
        }
      }
      if (right >= width) {
        sizeExceeded = true;
        break;
      }
      // Push the bottom border out until it is white
      black = true;
      while ((black || !bottom_black_found) && (bottom < height)) {
        black = hasBlackInLine(left, right, bottom, true);
        if (black) {
          bottom++;
          blackOnBorder = true;
          bottom_black_found = true;
        } else {
          if (!bottom_black_found) {
            bottom++;
          }
        }
      }
      if (bottom >= height) {
        sizeExceeded = true;
        break;
      }
      // Push the left border out until it is white
      black = true;
      while ((black || !left_black_found) && (left >= 0)) {
        black = hasBlackInLine(top, bottom, left, false);
        if (black) {
          left--;
          blackOnBorder = true;
          left_black_found = true;
        } else {
          if (!left_black_found) {
            left--;
          }
        }
      }
      if (left < 0) {
        sizeExceeded = true;
        break;
      }
      // Push the top border out until it is white
      black = true;
      while ((black || !top_black_found) && (top >= 0)) {
        black = hasBlackInLine(left, right, top, true);
        if (black) {
          top--;
          blackOnBorder = true;
          top_black_found = true;
        } else {
          if (!top_black_found) {
            top--;
          }
        }
      }
      if (top < 0) {
        sizeExceeded = true;
        break;
      }
      // A pass that moved any border off black means the region reached past the old window. The
      // loop repeats until a full pass sees only white borders.
      if (blackOnBorder) {
        pointOutside = true;
      }
    }
    // The search fails if any side ran off the grid, or if every pass ended with black on a
    // border.
    if (sizeExceeded || !pointOutside) {
      throw SearchFailedException.INSTANCE;
    }
    // Caps each diagonal search at the window width. For example, left 40 and right 160 allow i up
    // to 119.
    int maxSize = right - left;
    ResultPoint bottomRight = null;
    ResultPoint bottomLeft = null;
    ResultPoint topLeft = null;
    ResultPoint topRight = null;
    //Right-bottom
    for (int i = 1; i < maxSize; i++) {
      // Each try samples the diagonal that cuts off a triangle of size i at the bottom-right
      // corner. The search starts at i = 1 and moves inward, so the first hit is the set pixel
      // nearest that corner.
      bottomRight = findBlackPoint(right, bottom - i, right - i, bottom);
      if (bottomRight != null) {
        break;
      }
    }
    if (bottomRight == null) {
      throw SearchFailedException.INSTANCE;
    }
    //Left-bottom
    for (int i = 1; i < maxSize; i++) {
      bottomLeft = findBlackPoint(left, bottom - i, left + i, bottom);
      if (bottomLeft != null) {
        break;
      }
    }
    if (bottomLeft == null) {
      throw SearchFailedException.INSTANCE;
    }
    //Left-top
    for (int i = 1; i < maxSize; i++) {
      topLeft = findBlackPoint(left, top + i, left + i, top);
      if (topLeft != null) {
        break;
      }
    }
    if (topLeft == null) {
      throw SearchFailedException.INSTANCE;
    }
    //Right-top
    for (int i = 1; i < maxSize; i++) {
      topRight = findBlackPoint(right, top + i, right - i, top);
      if (topRight != null) {
        break;
      }
    }
    if (topRight == null) {
      throw SearchFailedException.INSTANCE;
    }
    float bottomRightX = bottomRight.x;
    float bottomRightY = bottomRight.y;
    float bottomLeftX = bottomLeft.x;
    float bottomLeftY = bottomLeft.y;
    float topRightX = topRight.x;
    float topRightY = topRight.y;
    float topLeftX = topLeft.x;
    float topLeftY = topLeft.y;
    // The bottom-right hit's x against half the grid width picks one of two sets of one-pixel
    // shifts. With width 200, a bottom-right x of 90 takes the first branch, and 100 or more takes
    // the second.
    if (bottomRightX < (width / 2.0f)) {
      return new ResultPoint[]{new ResultPoint(topLeftX - 1, topLeftY + 1), new ResultPoint(bottomLeftX + 1, bottomLeftY + 1), new ResultPoint(topRightX - 1, topRightY - 1), new ResultPoint(bottomRightX + 1, bottomRightY - 1)};
    } else {
      return new ResultPoint[]{new ResultPoint(topLeftX + 1, topLeftY + 1), new ResultPoint(bottomLeftX + 1, bottomLeftY - 1), new ResultPoint(topRightX - 1, topRightY + 1), new ResultPoint(bottomRightX - 1, bottomRightY - 1)};
    }
  }

  /**
   * Both ends are inclusive. The scan returns true at the first set pixel and false only after
   * checking every pixel from start to end at the fixed offset.
   */
  public final boolean hasBlackInLine(int start, int end, int offset, boolean horizontal) {
    if (horizontal) {
      for (int x = start; x <= end; x++) {
        if (matrix.get(x, offset)) {
          return true;
        }
      }
    } else {
      for (int y = start; y <= end; y++) {
        if (matrix.get(offset, y)) {
          return true;
        }
      }
    }
    return false;
  }

  // Walks from (x1, y1) towards (x2, y2) and returns the first black pixel, or null if none.
  public final ResultPoint findBlackPoint(float x1, float y1, float x2, float y2)  {

    // The rounded result sets how many samples are taken. Each sample advances by one step of
    // size/sample count along both axes.
    float diff = Logger2.distance(x1, y1, x2, y2);
    int size = Logger2.round(diff);
    float xstep = (x2 - x1) / size;
    float ystep = (y2 - y1) / size;

    // Sample i = size, which would be the end point, is never read. When size is 0, the loop does
    // not run and the method returns null.
    for(int i = 0; i < size; i++) {
      int xl = Logger2.round(xstep * i + x1);
      int yl = Logger2.round(ystep * i + y1);
      if (matrix.get(xl, yl)) {
        return new ResultPoint(xl, yl);
      }
    }

    return null;
  }
}
