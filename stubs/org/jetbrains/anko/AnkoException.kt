/*
 * Stands in for Anko Commons (org.jetbrains.anko.AnkoException), which no registry here serves.
 */
package org.jetbrains.anko

open class AnkoException(message: String = "") : RuntimeException(message)
