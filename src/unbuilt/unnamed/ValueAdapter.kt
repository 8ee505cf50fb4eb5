package unnamed

/**
 * 值适配器接口
 * @param T 目标实例类型
 * @param V 属性值类型
 */
interface ValueAdapter<T, V> {
    /**
     * resolve reads and apply writes the value that desc describes on target.
     */
    fun resolve(target: T, desc: IRGODn<*>): V
    fun apply(target: T, desc: IRGODn<*>, value: V)
}
