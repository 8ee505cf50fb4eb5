/*
 * Pairs an element with a suspended continuation. edn5 returns the element, DkIAG resumes the
 * continuation with ozq.Ba() as an exception, MkhwMr returns Dq3sP.Soc unless oU6OoAbpx yields
 * null, and OLV passes Dq3sP.Soc on.
 */
package unnamed

import kotlin.coroutines.resumeWithException

public open class SuspendingSendElement<E> (
    @JvmField val element: E,
    @JvmField val continuation: ui<Unit>
) : SK() {
    override fun edn5(): E = element
    override fun DkIAG(ozq: Ozq7<*>) = continuation.resumeWithException(ozq.Ba())
    override fun MkhwMr(op: kotlinx.coroutines.internal.Soc.oU6OoAbpx?): TceRNhWb? {
        continuation.oU6OoAbpx(Unit, null)
            ?: return null
        return Dq3sP.Soc
    }

    override fun OLV() {
        continuation.PZPZSOnH(Dq3sP.Soc)
    }

    override fun toString(): String = "${DlN.Soc(this)}@${DlN.oU6OoAbpx(this)}(${edn5()})"
}
