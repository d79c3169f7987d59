/*
 * Supplies empty bodies for the SuperPlayerView listener callbacks, from play, pause and resume
 * through release, completion, errors, loading and progress. A listener can therefore subclass it
 * and override only the events it handles.
 */
package com.soltetec.newstar.liveroom.livemain

import com.tencent.liteav.demo.play.SuperPlayerView
import com.tencent.liteav.demo.play.controller.BaseController

/**
 * Because it is abstract, it is used only through a subclass, which can be an anonymous object
 * that overrides just the callbacks it needs.
 */
abstract class PlayerListenerAdapter : SuperPlayerView.SuperPlayerViewListener {

    override fun onPlay(player: SuperPlayerView) {}

    override fun onFirstFrameRender(player: SuperPlayerView, isMp3: Boolean) {}

    override fun onPlayBegin(player: SuperPlayerView, isMp3: Boolean) {}

    override fun onPause(player: SuperPlayerView, isTimeShifting: Boolean, isTimeShiftOver: Boolean) {}

    override fun onResume(player: SuperPlayerView, isTimeShifting: Boolean, isTimeShiftOver: Boolean) {}

    override fun onReplay(player: SuperPlayerView, isTimeShiftOver: Boolean) {}

    override fun onShowNetChangeTipView(player: SuperPlayerView) {}

    override fun onContinuePlay(player: SuperPlayerView) {}

    override fun onBeforeRelease(player: SuperPlayerView) {}

    override fun onAfterRelease(player: SuperPlayerView) {}

    override fun onCompletion(player: SuperPlayerView, isTimeShiftOver: Boolean) {}

    override fun onError(player: SuperPlayerView, code: Int) {}

    override fun onStartLoading() {}

    override fun onProgressChanged(player: SuperPlayerView, progress: Int, duration: Int) {}

    override fun onControlViewCreated(player: SuperPlayerView, controller: BaseController) {}
}
