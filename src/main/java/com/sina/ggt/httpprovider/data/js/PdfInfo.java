package com.sina.ggt.httpprovider.data.js;

/**
 * H5 调起打开 PDF 时传来的参数。
 */
public class PdfInfo {
    public String url;
}
