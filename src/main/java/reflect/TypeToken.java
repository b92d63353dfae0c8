/*
 * Holds a Type, either given directly or read from an anonymous subclass's type argument, after
 * passing it through q4.a_2.a. The raw class comes from q4.a_2.e, the hash is taken once, and
 * equals and toString defer to q4.a_2.
 */
package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;

    public final int hash;

    public final boolean equals(Object other) {
        return (other instanceof TypeToken) && q4.a_2.c(this.type, ((TypeToken) other).type);
    }

    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        return q4.a_2.h(this.type);
    }

    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = q4.a_2.a(type);
        this.rawType = (Class<? super T>) q4.a_2.e(this.type);
        this.hash = this.type.hashCode();
    }

    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A plain new TypeToken<String>() has Object.class as its superclass after erasure, so
        // callers need an anonymous subclass such as new TypeToken<List<String>>(){}.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        Type type = q4.a_2.a(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.type = type;
        this.rawType = (Class<? super T>) q4.a_2.e(type);
        this.hash = this.type.hashCode();
    }
}
