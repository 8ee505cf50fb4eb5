/*
 * Holds two named TceRNhWb markers and conversions between milliseconds and nanoseconds.
 */
package unnamed

public object TimeUnits {
    public val removedTask: TceRNhWb = TceRNhWb("REMOVED_TASK")
    public val closedEmpty: TceRNhWb = TceRNhWb("CLOSED_EMPTY")

    /**
     * Truncates toward zero: 1,999,999 ns gives 1 ms.
     */
    public fun toMillis(nanos: Long): Long = nanos / (1_000_000L)

    // 溢出时返回 Long.MAX_VALUE
    public fun toNanos(millis: Long): Long =
        if (millis <= 0L) 0L else if (millis >= Long.MAX_VALUE / 1_000_000L) Long.MAX_VALUE else millis * 1_000_000L

}
