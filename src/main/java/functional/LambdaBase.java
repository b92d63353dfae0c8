/*
 * Base for serializable lambda classes whose toString shows the first generic interface they
 * implement, without any kotlin.jvm.functions. prefix.
 */
package functional;

import com.bumptech.glide.manager.f_2;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Objects;

import functional.d_2;

public abstract class LambdaBase<R> implements Serializable {

    public LambdaBase(int arity) {
    }

    public String toString() {
        d_2 reflFactory = Reflection.factory;

        Objects.requireNonNull(reflFactory);
        Class<?> cls = getClass();
        // The subclass must implement at least one interface, or indexing [0] throws.
        Type type = cls.getGenericInterfaces()[0];
        String interfaceName = type.toString();
        // 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<...>"
        // becomes "Function1<...>".
        String genericInterfaceString = interfaceName.startsWith("kotlin.jvm.functions.") ? interfaceName.substring(21) : interfaceName;
        f_2.h(genericInterfaceString, "renderLambdaToString(this)");
        return genericInterfaceString;
    }
}
