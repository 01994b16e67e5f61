package util

import java.util.LinkedList
import java.util.Queue

/** The elements in order, as a queue. */
fun <T> Array<out T>.asQueue(): Queue<T> = LinkedList(asList())
