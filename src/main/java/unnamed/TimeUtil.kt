/*
 * Gives wall-clock epoch milliseconds, which move if the device clock changes.
 */
package unnamed

object TimeUtil {
    fun currentTime() = System.currentTimeMillis()
}
