package com.sina.ggt.httpprovider;

/**
 * The "db analysis" section of an F10 result (requested with F10Param.Builder.withDbAnalysis()).
 * The finance page receives it next to the balance sheet but reads none of its values yet.
 */
public class DbAnalysis {
}
