/*
 * Screen contract that the presenter drives: teacher list, empty and error states, and loading
 * indicator.
 */
package com.mt.trader.app.module.me.myTeacher

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.Professor

interface MyTeacherView : BaseView {

    fun showError()

    fun showEmpty()

    fun showTeachers(teachers: List<Professor>)

    fun showLoading()

    fun hideLoading()

}
