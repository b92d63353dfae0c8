/*
 * Chooses the reflection factory once, at class load: a kotlin-reflect ReflectionFactoryImpl
 * instance when it can be loaded, created and cast, and otherwise a new d_2.
 */
package functional;

import functional.d_2;

public class Reflection {
  public static final d_2 factory;
  public static final x8.a_2[] emptyArray;

  static {
    d_2 reflFactory;
    try {
      reflFactory = (d_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
    } catch (ClassCastException e) {
      reflFactory = null;
    } catch (ClassNotFoundException e) {
      reflFactory = null;
    } catch (InstantiationException e) {
      reflFactory = null;
    } catch (IllegalAccessException e) {
      reflFactory = null;
    }
    // Each caught failure leaves reflFactory null, so factory itself is never null.
    factory = reflFactory == null ? new d_2() : reflFactory;

    emptyArray = new x8.a_2[0];
  }
}
