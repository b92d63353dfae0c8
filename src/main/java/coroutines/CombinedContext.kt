/*
 * Stores a coroutine context as a chain leaning to the left: each node holds one element plus the
 * rest of the context in left, and the deepest left is a single Element. get checks the newest
 * element first and walks left, fold applies operation from the oldest element to the newest, and
 * minusKey rebuilds only the nodes in front of the removed element.
 */
package coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    @JvmField val left: CoroutineContext,
    @JvmField val element: CoroutineContext.Element
) : CoroutineContext, Serializable {

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() &&
                allElementsMatch { other[it.key] == it }

    // left folding traversal to do equals
    private tailrec fun allElementsMatch(predicate: (CoroutineContext.Element) -> Boolean): Boolean {
        if (!predicate(element)) return false
        val next = left
        if (next is CombinedContext) {
            return next.allElementsMatch(predicate)
        } else {
            // A left that is not a CombinedContext is cast to Element here.
            return predicate(next as CoroutineContext.Element)
        }
    }

    // left folding traversal to compute size
    private fun size(): Int {
        var cur: CombinedContext? = this
        // A node holds its own element plus at least one in left, so counting starts at 2; three
        // nested nodes ending in an Element give 4.
        var size = 2
        while (true) {
            cur = cur!!.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Because the hash is a sum, it ignores order, which matches equals comparing by key rather
     * than by position.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // If removing the key leaves nothing on the left, the element is returned alone
            // instead of wrapped in a node.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun toString(): String {
        return "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else acc + ", " + element } + "]"
    }

}
