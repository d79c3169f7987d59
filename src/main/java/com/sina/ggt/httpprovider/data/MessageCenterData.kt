/*
 * Holds one message-center entry. Every string field defaults to empty, while the content list
 * defaults to null and needs a null check.
 */
package com.sina.ggt.httpprovider.data

data class MessageCenterData(
    var c_time: String = "",
    var child_relation_id: String = "",
    var content: List<Content>? = null,
    var content_client: String = "",
    var id: String = "",
    var is_read: String = "",
    var link_url: String = "",
    var p_time: String = "",
    var relation_id: String = "",
    var type: String = "",
    var u_type: String = "",
    var uid: String = ""
)
