package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 主要指标 (proindicData): type_1 the report periods, newest first.
 */
public class ProindicData {

    public List<MainIndex> type_1;
}
