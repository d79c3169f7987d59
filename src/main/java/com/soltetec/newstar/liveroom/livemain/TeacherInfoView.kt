/*
 * Empty view contract that TeacherInfoDelegate implements, adding nothing to BaseView.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.view.BaseView

interface TeacherInfoView : BaseView {
}
