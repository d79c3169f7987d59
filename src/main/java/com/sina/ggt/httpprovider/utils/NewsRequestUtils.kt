/*
 * Builds the query parameter map for a paged news request from column, app, paging and sort
 * values.
 */
package com.sina.ggt.httpprovider.utils

object NewsRequestUtils {
    /**
     * Each call returns a new map.
     */
    fun  getParamMap(columnCode:String,appCode:String,
                     pageNum:Int,pageSize:Int,direction:String,sortTimestamp:Long): HashMap<String, Any> {
        val map = HashMap<String,Any>()
        // A zero timestamp means there is no sort point, so the key is left out.
        if (sortTimestamp != 0L){
            map["sortTimestamp"] = sortTimestamp
        }
        map["columnCodes"] = columnCode
        map["appCode"] = appCode
        map["showPermission"] = 1
        map["limit"] = pageSize
        map["direction"] = direction
        return  map
    }




}
