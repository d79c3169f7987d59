/*
 * Carries the fields of a one-time message sent to a user: recipient, template, link, scene, title
 * and a data map, plus tracking id fields.
 */
package com.sina.ggt.httpprovider.data.user

data class WechatOnceMessage(

        var touser: String = "",
        var template_id: String = "",
        var originId: String = "",

        var url: String = "" ,
        var scene:Int = 0 ,
        var title:String = "",
        var data:LinkedHashMap<String,Any> = linkedMapOf(),
        /**
         * 数数id 注册后的id为神策id，随arms走
         */
        var distinctId:String = "",
        /**
         * 是否是登录id 如果为true  数数走用户属性  否则走事件
         */
        var isLoginId:Boolean = false
)
