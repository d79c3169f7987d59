/*
 * Plain holder of long rating counts and a total; nothing checks that the counts add up to total.
 */
package com.sina.ggt.httpprovider.data;

public class ReportRatingInfo {
    public long buying;
    public long foreYear;
    public long normal;
    public long overweight;
    public long sell;
    public long total;
    public long underweight;
}
