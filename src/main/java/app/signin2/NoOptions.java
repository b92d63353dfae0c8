/*
 * Supplies one shared set of sign-in options with nothing set. Its hash and equality are fixed, so
 * all instances compare equal.
 */
package app.signin2;

import api.Api;
import common.ObjectUtils;

import java.util.Arrays;
import java.util.Objects;

/**
 * Sign-in options with every flag off and no values set.
 */
public final class NoOptions implements Api.Options {
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public final int hashCode() {
        // Hashes a fixed array of four false flags and five nulls, so every instance gets the same
        // hash.
        return Arrays.hashCode(new Object[] {Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null,
                null, null, null});
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof NoOptions)) {
            return false;
        }

        Objects.requireNonNull((NoOptions) object);
        // Each comparison is between two nulls, so any two instances are equal, which agrees with
        // the fixed hash.
        return ObjectUtils.equal(null, null)
                && ObjectUtils.equal(null, null)
                && ObjectUtils.equal(null, null)
                && ObjectUtils.equal(null, null)
                && ObjectUtils.equal(null, null);
    }
}
