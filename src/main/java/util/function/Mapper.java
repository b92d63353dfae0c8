package util.function;

/**
 * Single-method function from P to R, usable as a lambda target.
 */
public interface Mapper<P, R> {

    /**
     * Applies this mapper to the given argument.
     *
     * @param param to map
     * @return mapped param
     */
    R apply(P param);

}
