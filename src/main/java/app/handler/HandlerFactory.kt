package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper

object HandlerFactory {
    /**
     * Failures are swallowed so loading this object never throws; the handler built here is
     * discarded.
     */
    init {
        runCatching { createHandler(Looper.getMainLooper(), true) }
            .getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            if (Build.VERSION.SDK_INT >= 28) {
                return Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                // Before API 28 the async constructor is only reachable through reflection
                return try {
                    val ctor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                    ctor.newInstance(looper, null, true)
                } catch (_: NoSuchMethodException) {
                    // Only a missing constructor falls back to this synchronous handler; other
                    // reflection errors propagate.
                    Handler(looper)
                }
            }
        } else {
            return Handler(looper)
        }
    }
}
