/*
 * Static accessors that, on each call, fetch the application, current user, package name, service
 * name and login flag from the services returned by getAppService and getFreeLoginService.
 */
package com.soltetec.newstar.liveroom.helper

import android.app.Application
import com.sina.ggt.httpprovider.data.User

internal open class AppServiceHelper:RouterServiceProvider(){
    companion object accessor{
         fun getApplication():Application= getFreeLoginService().nbApplicaiton

         fun getUser():User= getAppService().user

         fun getPackageName():String= getAppService().packageName

         fun getServiceName():String= getFreeLoginService().service.toString()

         fun isLogin():Boolean=getAppService().isLogin
    }

}
