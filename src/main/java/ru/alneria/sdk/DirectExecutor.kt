/*
 * Used where callbacks must run inline, as in ChannelTest's combined-state test.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Runs each task at once on the calling thread.
 */
internal object DirectExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
