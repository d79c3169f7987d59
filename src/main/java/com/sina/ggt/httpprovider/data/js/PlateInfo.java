/*
 * Carries the plate name, the plate code and the PlateType rank page that an H5 call asks for.
 */
package com.sina.ggt.httpprovider.data.js;

import com.nortevio.quotation.list.model.PlateType;

/**
 * H5 调起板块排行时传来的参数：板块名称、板块代码和排行页类型（PlateType 的常量名）。
 */
public class PlateInfo {
    public String plateName;
    public String plateCode;
    public PlateType rankPage;
}
