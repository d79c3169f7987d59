package com.sina.ggt.httpprovider.data;

/**
 * 投顾订阅信息 (queryMasterSubcriInfo)
 */
public class MasterSubcriInfoBean {
}
