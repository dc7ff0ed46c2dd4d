/*
 * Mutable holder of sound and notification flags, both defaulting to 1, and a time format
 * defaulting to "24".
 */
package com.dalralix.websitemonitor.Models

class GlobalSettings(
    var sound: Int = 1,
    var notifications: Int = 1,
    var timeFormat: String = "24"
)
