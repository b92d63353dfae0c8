/*
 * Takes the entry at the head of the attached ring buffer, if it is not empty, advances the head
 * and runs the entry as a Runnable, returning whether anything ran.
 */
package app.task

import app.queue.RingBuffer

abstract class TaskRunner {
    var queue: RingBuffer? = null
    var counter: Long = 0
    var paused: Boolean = false

    fun runNext(): Boolean {
        val buffer = queue ?: return false
        var next: Any? = null
        val head = buffer.head
        if (head != buffer.tail) {
            val elements = buffer.elements
            val element = elements[head]
            // Clearing the slot drops the buffer's reference, so the finished task can be
            // collected.
            elements[head] = null
            // The buffer size is a power of two, so masking wraps the index around
            buffer.head = (head + 1) and (elements.size - 1)
            next = element as Any
        }
        val r = next as Runnable?
        if (r != null) {
            r.run()
            return true
        }
        return false
    }

    fun ofUInt(bool: Boolean): Long = if (bool) 4294967296L else 1L
}
