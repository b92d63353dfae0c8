/*
 * Resolves color state lists and drawables by resource id for a context. On API 23 and above
 * loadColorStateList defers to Context.getColorStateList. Below that it checks a per-context
 * cache, then inflates the XML itself with the context theme and caches the result, falling back
 * to Resources.getColorStateList when inflation yields nothing. The cache maps each Context weakly
 * to a SparseArray of entries keyed by resource id, and each entry remembers the Configuration it
 * was built under. Every read and write of the cache happens under cacheLock, and loadDrawable
 * simply delegates to AppCompat's ResourceManagerInternal.
 */
package compat.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCompat {
    /**
     * Per-thread TypedValue reused by isColorInt, so each lookup avoids an allocation without
     * sharing a mutable object across threads.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Weak keys let a context's entries disappear once that Context is no longer reachable
     * elsewhere.
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListCompat.CacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    public static final Object cacheLock = new Object();

    public ColorStateListCompat() {
    }

    @NonNull
    public static ColorStateList loadColorStateList(@NonNull Context context, @ColorRes int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        } else {
            ColorStateList csl = getCachedColorStateList(context, resId);
            if (csl != null) {
                return csl;
            } else {
                // A null here means the id is a plain color or inflation failed; such results are
                // never cached, so the next call takes the same path again.
                csl = inflateColorStateList(context, resId);
                if (csl != null) {
                    addColorStateListToCache(context, resId, csl);
                    return csl;
                } else {
                    return Build.VERSION.SDK_INT >= 23 ? context.getColorStateList(resId) : context.getResources().getColorStateList(resId);
                }
            }
        }
    }

    @Nullable
    public static Drawable loadDrawable(@NonNull Context context, @DrawableRes int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    @Nullable
    private static ColorStateList getCachedColorStateList(@NonNull Context context, @ColorRes int resId) {
        synchronized(cacheLock) {
            SparseArray<ColorStateListCompat.CacheEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                ColorStateListCompat.CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // An entry built under a different configuration, for example before a
                    // rotation or night-mode change, is dropped rather than returned, so the
                    // caller re-inflates and re-caches it.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }

                    entries.remove(resId);
                }
            }

            return null;
        }
    }

    private static void addColorStateListToCache(@NonNull Context context, @ColorRes int resId, @NonNull ColorStateList cs) {
        synchronized(cacheLock) {
            SparseArray<ColorStateListCompat.CacheEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }

            // SparseArray.append falls back to put when resId is not the largest key, so any
            // existing value for the same id is replaced.
            entries.append(resId, new ColorStateListCompat.CacheEntry(cs, context.getResources().getConfiguration()));
        }
    }

    @Nullable
    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // Plain color values have no XML to parse, so null hands them to the framework fallback in
        // loadColorStateList.
        if (isColorInt(context, resId)) {
            return null;
        } else {
            Resources r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);

            try {
                // Inflating with the context theme lets theme attribute references in the XML
                // resolve; any exception is logged and turned into null so the framework path
                // still gets a chance.
                return androidx.core.content.res.ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            } finally {
                // Closing in finally releases the parser whether inflation succeeded or threw.
                parser.close();
            }
        }
    }

    private static boolean isColorInt(@NonNull Context context, @ColorRes int resId) {
        Resources r = context.getResources();
        TypedValue value = typedValueCache.get();
        if (value == null) {
            value = new TypedValue();
            typedValueCache.set(value);
        }

        // resolveRefs true follows reference chains, so an alias to a color still reports the
        // final value's type.
        r.getValue(resId, value, true);
        // Types 28 through 31 are TypedValue's color-int range, TYPE_FIRST_COLOR_INT to
        // TYPE_LAST_COLOR_INT, covering the ARGB and RGB forms.
        return value.type >= 28 && value.type <= 31;
    }

    /**
     * Pairs a cached ColorStateList with the Configuration in effect when it was inflated;
     * getCachedColorStateList compares against that Configuration on every hit.
     */
    public static class CacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public CacheEntry(@NonNull ColorStateList csl, @NonNull Configuration config) {
            this.colorStateList = csl;
            this.configuration = config;
        }
    }
}
