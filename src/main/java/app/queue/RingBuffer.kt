package app.queue

/**
 * A growable circular queue (kotlinx.coroutines' ArrayQueue): elements holds the items from head
 * (inclusive) to tail (exclusive); its size is a power of two so indexes wrap by masking.
 */
class RingBuffer {
    @JvmField
    var elements: Array<Any?> = arrayOfNulls(16)

    @JvmField
    var head = 0

    @JvmField
    var tail = 0

    val isEmpty: Boolean get() = head == tail

    fun addLast(element: Any) {
        elements[tail] = element
        tail = (tail + 1) and (elements.size - 1)
        if (tail == head) ensureCapacity()
    }

    fun removeFirstOrNull(): Any? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        return element
    }

    fun clear() {
        head = 0
        tail = 0
        elements = arrayOfNulls(elements.size)
    }

    private fun ensureCapacity() {
        val currentSize = elements.size
        val newCapacity = currentSize shl 1
        val newElements = arrayOfNulls<Any?>(newCapacity)
        elements.copyInto(newElements, destinationOffset = 0, startIndex = head)
        elements.copyInto(newElements, destinationOffset = currentSize - head, startIndex = 0, endIndex = head)
        elements = newElements
        head = 0
        tail = currentSize
    }
}
