package crypto.keygen;

import ba.HashDigest;

public class KeyStreamGenerator {

    public byte[] password;
    public byte[] salt;
    public int iterations;
    public HashDigest digest;
    public int digestLength;
    public int blockLength;

    public KeyStreamGenerator(HashDigest digest) {
        this.digest = digest;
        this.digestLength = 20;
        this.blockLength = 64;
    }

    public final byte[] deriveKey(int diversifier, int size) {
        byte[] hash = new byte[this.blockLength];
        byte[] result = new byte[size];

        int i;
        for (i = 0; i != hash.length; ++i) {
            hash[i] = (byte) diversifier;
        }

        byte[] D = hash;
        byte[] S;
        if (this.salt != null && this.salt.length != 0) {
            // Salt is cycled to fill whole blocks: an 8-byte salt gives 64 * ((8 + 63) / 64) = 64
            // bytes, the salt repeated eight times.
            S = new byte[this.blockLength * ((this.salt.length + this.blockLength - 1) / this.blockLength)];

            for (i = 0; i != S.length; ++i) {
                S[i] = this.salt[i % this.salt.length];
            }
        } else {
            // An absent or empty salt, like an empty password below, contributes no bytes to I.
            S = new byte[0];
        }

        byte[] P;
        if (this.password != null && this.password.length != 0) {
            P = new byte[this.blockLength * ((this.password.length + this.blockLength - 1) / this.blockLength)];

            for (i = 0; i != P.length; ++i) {
                P[i] = this.password[i % this.password.length];
            }
        } else {
            P = new byte[0];
        }

        byte[] I = new byte[S.length + P.length];
        System.arraycopy(S, 0, I, 0, S.length);
        System.arraycopy(P, 0, I, S.length, P.length);
        byte[] B = new byte[this.blockLength];
        // Number of digest outputs needed, rounded up: size 24 with digestLength 20 gives c = 2.
        int c = (size + this.digestLength - 1) / this.digestLength;

        for (int i1 = 1; i1 <= c; ++i1) {
            byte[] digestValue = new byte[this.digestLength];
            this.digest.update(D, 0, D.length);
            this.digest.update(I, 0, I.length);
            this.digest.doFinal(digestValue, 0);
            // Starts at 1 because the first hash is already done, so iterations equal to 1 means
            // exactly one hash per chunk.
            for (int iteration = 1; iteration != this.iterations; ++iteration) {
                this.digest.update(digestValue, 0, digestValue.length);
                this.digest.doFinal(digestValue, 0);
            }

            for (int j = 0; j != B.length; ++j) {
                B[j] = digestValue[j % digestValue.length];
            }

            for (int k = 0; k != I.length / this.blockLength; ++k) {
                int offset = this.blockLength * k;
                int carry = 1;
                int reg = 0;

                for (int byteNo = B.length - 1; byteNo >= 0; --byteNo) {
                    reg = (B[byteNo] & 255) + (I[offset + byteNo] & 255) + carry;
                    I[offset + byteNo] = (byte) reg;
                    carry = reg >>> 8;
                }
            }

            if (i1 == c) {
                // The last chunk takes only what remains: with size 24 the second pass copies 24 -
                // 20 = 4 bytes at offset 20.
                System.arraycopy(digestValue, 0, result, (i1 - 1) * this.digestLength, size - (i1 - 1) * this.digestLength);
            } else {
                System.arraycopy(digestValue, 0, result, (i1 - 1) * this.digestLength, digestValue.length);
            }
        }

        return result;
    }

}
