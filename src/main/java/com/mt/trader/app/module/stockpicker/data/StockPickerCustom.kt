/*
 * Holds a custom picker setup as four lists of condition beans, named BASE, TECH, RANGE and FIN in
 * fastjson. The no-argument constructor starts each list empty, so none is null after
 * construction. Serializable lets the whole setup, beans included, be passed or stored as one
 * object.
 */
package com.mt.trader.app.module.stockpicker.data

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class StockPickerCustom : Serializable {

    @JSONField(name = "BASE")
    var BASE: MutableList<BASEBean>
    @JSONField(name = "TECH")
    var TECH: MutableList<BASEBean>
    @JSONField(name = "RANGE")
    var RANGE: MutableList<BASEBean>
    @JSONField(name = "FIN")
    var FIN: MutableList<BASEBean>

    class BASEBean : Serializable{
        @JSONField(name = "ConditionIndex")
        var conditionIndex: String? = null
        @JSONField(name = "MAType")
        var mAType: String? = null
        @JSONField(name = "Remark")
        var remark: String? = null
        @JSONField(name = "Type")
        var type: String? = null
        // From here on, fields have no JSONField, so fastjson uses their property names.
        var max: String? = null
        var min: String? = null
        var fillValueUnit: String? = null
        var fillStringValue: String? = null
        var fillValue: String? = null
        // Starts at 0 when the source gives no value.
        var valueType: Int = 0
    }

    constructor(){
        BASE = ArrayList<BASEBean>()
        TECH = ArrayList<BASEBean>()
        RANGE = ArrayList<BASEBean>()
        FIN = ArrayList<BASEBean>()
    }

}
