package com.sina.ggt.httpprovider.data;

/**
 * 老师观点 (fetProfessorViewPoints)
 */
public class ViewPointData {
}
