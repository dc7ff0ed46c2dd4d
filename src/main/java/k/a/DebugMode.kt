/*
 * Reads coroutine debug settings from system properties once, when the object is first
 * initialized.
 */
package k.a

import java.util.concurrent.atomic.AtomicLong

object DebugMode {

    // "auto" and "off" (or no value) disable debug mode; "on" or an empty value enable it.
    @JvmField
    val enabled: Boolean = run {
        // A SecurityException counts as an unset property, which disables debug mode.
        val property: String? = try {
            System.getProperty(DEBUG_PROPERTY_NAME)
        } catch (e: SecurityException) {
            null
        }
        when (property) {
            null, "auto", "off" -> false
            "on", "" -> true
            else -> error("System property '$DEBUG_PROPERTY_NAME' has unrecognized value '$property'")
        }
    }

    /**
     * As a compile-time constant this is usable above despite being declared later.
     */
    private const val DEBUG_PROPERTY_NAME = "kotlinx.coroutines.debug"

    /**
     * False when debug mode is off, null when the property is unset, otherwise true only for a
     * case-insensitive "true".
     */
    private val isStackTraceRecoveryEnabled: Boolean? = run {
        if (!enabled) return@run false
        val property: String? = try {
            System.getProperty(STACKTRACE_RECOVERY_PROPERTY_NAME)
        } catch (e: SecurityException) {
            null
        }
        property?.toBoolean()
    }

    private const val STACKTRACE_RECOVERY_PROPERTY_NAME = "kotlinx.coroutines.stacktrace.recovery"

    private val currentSequence = AtomicLong(0)
}
