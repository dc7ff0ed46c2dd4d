/*
 * Mutable per-URL record of status, sound and notification flags and an optional log list, given a
 * random id once at construction.
 */
package com.dalralix.websitemonitor.Models

class SettingsSharedPreff(
    var url: String,
    var status: Int,
    var sound: Int = 1,
    var notification: Int = 1,
    var logs: ArrayList<String>? = null
) {
    var id: Int

    init {
        val min = 1
        val max = 100000000

        // Random id in the inclusive range [min, max]
        id = (min..max).random()
    }

    /**
     * Creates the list on first call, so null logs become a one-element list, and later calls
     * append.
     */
    fun logAdd(s: String) {
        if (this.logs == null)
            this.logs = arrayListOf(s)
        else
            this.logs?.add(s)
    }
}
