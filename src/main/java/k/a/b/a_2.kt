/*
 * Holds the constant zero; its initializer reads the processor count and discards it.
 */
package k.a.b

object a_2 {

    public const val a: Int = 0

    init {
        Runtime.getRuntime().availableProcessors()
    }

}
