/*
 * Wraps a Runnable so that any Exception it throws is printed instead of escaping to the thread
 * running it.
 */
package com.nortevio.quotedata

internal class RunnableWrapper(val runnable: Runnable) : Runnable{
    override fun run() {
        try {
            runnable.run()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
}
