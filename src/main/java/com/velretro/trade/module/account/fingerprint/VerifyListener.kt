/*
 * Callback pair each verifier uses to report a finished or failed step.
 */
package com.velretro.trade.module.account.fingerprint

interface VerifyListener{
    fun onComplete()
    fun onError()
}
