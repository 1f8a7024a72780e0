/*
 * A test executor that keeps tasks in FIFO order and runs them on the caller's thread only inside
 * runAll.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Keeps tasks until [runAll], so a test sees that callbacks go through the executor.
 */
class QueueExecutor : Executor {
    private val tasks = ArrayDeque<Runnable>()

    override fun execute(command: Runnable) {
        tasks.addLast(command)
    }

    fun runAll() {
        while (tasks.isNotEmpty()) {
            // Loops until the queue is empty, so tasks queued by running tasks also run.
            tasks.removeFirst().run()
        }
    }
}
