package com.ralrovio.logger

import java.util.logging.Level

/** Logs warnings under a tag through java.util.logging */
class Logger(tag: String) {

    /**
     * Instances with the same tag share one underlying java.util.logging logger.
     */
    private val logger = java.util.logging.Logger.getLogger(tag)

    /** Log a warning with its exception */
    fun w(ex: Throwable, message: String = "") {
        logger.log(Level.WARNING, message, ex)
    }
}
