package app.time

/** The current time, in milliseconds since the epoch. */
open class Clock {
    open fun now(): Long = System.currentTimeMillis()
}
