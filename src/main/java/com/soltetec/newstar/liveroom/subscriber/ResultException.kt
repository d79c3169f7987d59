package com.soltetec.newstar.liveroom.subscriber

/**
 * The error a [ResultSubscriber] hands to its callbacks; [cause] is what the stream failed with.
 */
class ResultException(cause: Throwable?) : Exception(cause?.message, cause)
