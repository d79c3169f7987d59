package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 投顾订阅信息 (queryMasterSubcriInfo): the subscribed teacher and the ids of his rooms.
 */
public class MasterSubcriInfoBean {
    public String teacherId;
    public String teachName;
    public String companyId;
    public List<String> roomId;
}
