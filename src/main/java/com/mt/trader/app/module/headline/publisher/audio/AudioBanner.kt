/*
 * Holds an author id and a mutable millisecond timestamp, as stored by AudioBannerStore.
 */
package com.mt.trader.app.module.headline.publisher.audio

class AudioBanner(val authorId : String, var timestamp :Long)
