/*
 * Ad entry whose link, jump, status, title and type default to empty strings, while updatedAt,
 * whetherShow and createdAt start null.
 */
package com.sina.ggt.httpprovider.data;

public class Advertisement {
    public String link = "";
    public String jump = "";
    public String status = "";
    public String title = "";
    public int id;
    public int sort;
    public String updatedAt;
    public String whetherShow;
    public String createdAt;
    public String type = "";
}
