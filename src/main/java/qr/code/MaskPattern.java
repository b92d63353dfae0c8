/*
 * Eight QR data-mask rules, looked up in PATTERNS by mask number 0 to 7. unmaskBitMatrix walks
 * every cell of a square matrix and flips those the subclass's isMasked selects, so applying the
 * same pattern twice restores the matrix.
 */
package qr.code;

import com.google.zxing.common.BitMatrix;

/**
 * Data mask patterns, indexed by the mask reference of the format information.
 */
public abstract class MaskPattern {

  /**
   * Array order is the mask number: PATTERNS[5] is MaskPattern101.
   */
  public static final MaskPattern[] PATTERNS = {
      new MaskPattern000(),
      new MaskPattern001(),
      new MaskPattern010(),
      new MaskPattern011(),
      new MaskPattern100(),
      new MaskPattern101(),
      new MaskPattern110(),
      new MaskPattern111(),
  };

  public MaskPattern() {
  }

  /**
   * @param i The vertical component
   * @param j The horizontal component
   * @return  {@code true} if the cell at the given position should be flipped (mask is applied)
   */
  public abstract boolean isMasked(int i, int j);

  /**
   * isMasked takes row then column, but BitMatrix.flip takes x (column) then y (row), hence
   * flip(j, i).
   */
  public final void unmaskBitMatrix(BitMatrix bits, int dimension) {
    for (int i = 0; i < dimension; i++) {
      for (int j = 0; j < dimension; j++) {
        if (isMasked(i, j)) {
          bits.flip(j, i);
        }
      }
    }
  }

  public static final class MaskPattern000 extends MaskPattern {
    @Override
    public boolean isMasked(int i, int j) {
      // Masks cells with an even row+column sum: (0,0) flips, (0,1) does not.
      return ((i + j) & 0x01) == 0;
    }
  }

  public static final class MaskPattern001 extends MaskPattern {

    @Override
    public boolean isMasked(int i, int j) {
      return (i & 0x01) == 0;
    }
  }

  public static final class MaskPattern010 extends MaskPattern {

    @Override
    public boolean isMasked(int i, int j) {
      // Masks every third column, e.g. columns 0, 3 and 6.
      return j % 3 == 0;
    }
  }

  public static final class MaskPattern011 extends MaskPattern {

    @Override
    public boolean isMasked(int i, int j) {
      return (i + j) % 3 == 0;
    }
  }

  public static final class MaskPattern100 extends MaskPattern {

    @Override
    public boolean isMasked(int i, int j) {
      // Pairs of rows and triples of columns form blocks that alternate: (0,0) to (1,2) masked,
      // (0,3) not.
      return (((i / 2) + (j / 3)) & 0x01) == 0;
    }
  }

  public static final class MaskPattern101 extends MaskPattern {

    @Override
    public boolean isMasked(int i, int j) {
      int temp = i * j;
      // Both terms are zero only when the product is a multiple of 6, e.g. (2,3) masks, (1,3) does
      // not (1+0).
      return (temp & 0x01) + (temp % 3) == 0;
    }
  }

  public static final class MaskPattern110 extends MaskPattern {

    @Override
    public boolean isMasked(int i, int j) {
      int temp = i * j;
      // The product's parity plus its remainder by 3 must be even: product 2 gives 0+2 and masks,
      // product 3 gives 1+0 and does not.
      return (((temp & 0x01) + (temp % 3)) & 0x01) == 0;
    }
  }

  public static final class MaskPattern111 extends MaskPattern {

    @Override
    public boolean isMasked(int i, int j) {
      return ((((i + j) & 0x01) + ((i * j) % 3)) & 0x01) == 0;
    }
  }

}
