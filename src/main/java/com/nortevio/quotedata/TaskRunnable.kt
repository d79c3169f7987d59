/*
 * Runs a Kotlin lambda as a Runnable and prints any Exception it throws instead of letting it
 * escape.
 */
package com.nortevio.quotedata

internal class TaskRunnable(val task: () -> Unit) : Runnable{
    override fun run() {
        try {
            task.invoke()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
}
