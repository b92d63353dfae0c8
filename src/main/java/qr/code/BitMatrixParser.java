package qr.code;

import z4.b_2;

/**
 * Reads format and version information from a square QR bit matrix and removes its data mask;
 * format and most version results are cached after the first successful read.
 */
public final class BitMatrixParser {

  public final b_2 bitMatrix;
  public Version version;
  public FormatInformation ecLevel;
  // When set, bits are read with row and column swapped
  public boolean mirrored;

  /**
   * Only sizes of at least 21 that are one more than a multiple of 4 are accepted, such as 21, 25
   * or 177; anything else fails before any field is set.
   */
  public BitMatrixParser(b_2 bitMatrix) throws v4.e {
    int dimension = bitMatrix.d;
    if (dimension < 21 || (dimension & 0x03) != 1) {
      throw v4.e.a();
    }
    this.bitMatrix = bitMatrix;
  }

  /**
   * Transposes the matrix in place; only the upper triangle is visited so each pair is swapped
   * once, and equal pairs need no flip.
   */
  public void mirror() {
    // Swap the cells across the main diagonal wherever they differ
    for (int x = 0; x < bitMatrix.c; x++) {
      for (int y = x + 1; y < bitMatrix.d; y++) {
        if (bitMatrix.b(x, y) != bitMatrix.b(y, x)) {
          bitMatrix.a(y, x);
          bitMatrix.a(x, y);
        }
      }
    }
  }

  public FormatInformation readFormatInformation() throws v4.e {
    if (ecLevel != null) {
      return ecLevel;
    }

    // Read top-left format info bits
    int formatInfoBits1 = 0;
    // Bits are shifted in from the right, so the first cell read becomes the most significant of
    // the 15 bits (6 + 3 + 6).
    for (int i = 0; i < 6; i++) {
      formatInfoBits1 = copyBit(i, 8, formatInfoBits1);
    }
    // .. and skip a bit in the timing pattern ...
    formatInfoBits1 = copyBit(7, 8, formatInfoBits1);
    formatInfoBits1 = copyBit(8, 8, formatInfoBits1);
    formatInfoBits1 = copyBit(8, 7, formatInfoBits1);
    // .. and skip a bit in the timing pattern ...
    for (int j = 5; j >= 0; j--) {
      formatInfoBits1 = copyBit(8, j, formatInfoBits1);
    }

    // Read the top-right/bottom-left pattern too
    int dimension = bitMatrix.d;
    int formatInfoBits2 = 0;
    // Seven cells along row 8 from the right edge, then eight down column 8 to the bottom, give
    // the second 15-bit copy.
    int jMin = dimension - 7;
    for (int j = dimension - 1; j >= jMin; j--) {
      formatInfoBits2 = copyBit(8, j, formatInfoBits2);
    }
    for (int i = dimension - 8; i < dimension; i++) {
      formatInfoBits2 = copyBit(i, 8, formatInfoBits2);
    }

    // ecLevel is assigned even when decoding fails, so a failed attempt never leaves a stale
    // cached value.
    ecLevel = FormatInformation.decodeFormatInformation(formatInfoBits1, formatInfoBits2);
    if (ecLevel != null) {
      return ecLevel;
    }
    // Try again with both patterns XOR-ed with the format info mask
    formatInfoBits1 = formatInfoBits1 ^ 0x5412;
    formatInfoBits2 = formatInfoBits2 ^ 0x5412;
    ecLevel = FormatInformation.decodeFormatInformation(formatInfoBits1, formatInfoBits2);
    if (ecLevel != null) {
      return ecLevel;
    }
    // Still wasn't finding a valid way to mask

    throw v4.e.a();
  }

  public Version readVersion() throws v4.e {

    if (version != null) {
      return version;
    }

    int dimension = bitMatrix.d;

    // Version follows from size: 21 gives 1, 45 gives 7. Up to 41 (version 6) the size alone
    // decides, and that result is not cached.
    int provisionalVersion = (dimension - 17) / 4;
    if (provisionalVersion <= 6) {
      return Version.getVersionForNumber(provisionalVersion);
    }

    // Read top-right version info: 3 wide by 6 tall
    int versionBits = 0;
    // Columns dimension-9 down to dimension-11 over rows 5 to 0 give 18 bits.
    int ijMin = dimension - 11;
    for (int j = 5; j >= 0; j--) {
      for (int i = dimension - 9; i >= ijMin; i--) {
        versionBits = copyBit(i, j, versionBits);
      }
    }

    Version theParsedVersion = Version.decodeVersionInformation(versionBits);
    // A decoded version counts only if its size matches the matrix.
    if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
      version = theParsedVersion;
      return version;
    }

    // Hmm, failed. Try bottom left: 6 wide by 3 tall
    versionBits = 0;
    for (int i = 5; i >= 0; i--) {
      for (int j = dimension - 9; j >= ijMin; j--) {
        versionBits = copyBit(i, j, versionBits);
      }
    }

    theParsedVersion = Version.decodeVersionInformation(versionBits);
    if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
      version = theParsedVersion;
      return version;
    }
    throw v4.e.a();
  }

  /**
   * Appends the cell at (i, j), or (j, i) when mirrored, as the new lowest bit.
   */
  public final int copyBit(int i, int j, int versionBits) {
    boolean bit = mirrored ? bitMatrix.b(j, i) : bitMatrix.b(i, j);
    return bit ? (versionBits << 1) | 0x1 : versionBits << 1;
  }

  /**
   * Flipping with the same mask twice restores the matrix, so this must run only once per matrix.
   */
  public void unmask() {
    if (ecLevel == null) {
      // No format information has been read yet
      return;
    }
    byte mask = ecLevel.dataMask;
    if (mask < 0 || mask > 7) {
      throw new IllegalArgumentException();
    }
    MaskPattern dataMask = MaskPattern.PATTERNS[mask];
    dataMask.unmaskBitMatrix(bitMatrix, bitMatrix.d);
  }

}
