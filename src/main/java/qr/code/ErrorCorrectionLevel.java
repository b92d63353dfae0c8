/*
 * Pairs each error correction level with its two-bit code; FOR_BITS reverses that mapping.
 */
package qr.code;

public enum ErrorCorrectionLevel {

  L(0x01), M(0x00), Q(0x03), H(0x02);

  public static final ErrorCorrectionLevel[] FOR_BITS = {M, L, H, Q};

  public final int bits;

  ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }


}
