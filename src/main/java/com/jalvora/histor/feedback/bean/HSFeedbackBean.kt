/*
 * Holds the fields one report carries to the server and the choices of the feedback screen, and
 * maps the two enums to the numbers sent. Both getValue functions add 1 to the ordinal, so
 * FUNCTION is 1, ADVICE 2, OTHER 3, FEEDBACK 1 and FATAL 2.
 */
package com.jalvora.histor.feedback.bean

import java.io.File

/**
 * A feedback or crash report for the feedback server: the text, a contact, the log file and the
 * codes of its kind (HSLogType) and problem (HSErrorType).
 */
data class HSFeedbackBean(
        var errorMsg: String? = null,
        var contact: String? = null,
        var logType: Int = 0,
        var errorCode: Int = 0,
        var sourceId: String? = null,
        var file: File? = null)

/** One problem kind offered on the feedback screen. */
data class HSProblemBean(var name: String, var isSelected: Boolean)

enum class HSErrorType { FUNCTION, ADVICE, OTHER }

enum class HSLogType { FEEDBACK, FATAL }

fun getValue(type: HSErrorType): Int = type.ordinal + 1

fun getValue(type: HSLogType): Int = type.ordinal + 1

val HSLogType.value: Int
    /**
     * JvmName stops this getter clashing in Java with the getValue function taking HSLogType.
     */
    @JvmName("logTypeValue") get() = getValue(this)
