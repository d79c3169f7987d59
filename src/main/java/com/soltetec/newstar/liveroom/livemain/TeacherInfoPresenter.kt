/*
 * Pairs TeacherInfoView with a new TeacherInfoModel through SimplePresenter and adds no behavior
 * of its own.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.presenter.SimplePresenter

class TeacherInfoPresenter(view: TeacherInfoView) : SimplePresenter<TeacherInfoModel, TeacherInfoView>(TeacherInfoModel(), view)
