/*
 * Runs the given action at once on the caller's thread.
 */
package unnamed

object ActionRunner {
    fun execute(action: () -> Unit) = action()
}
