package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 推荐内容的高亮信息: the title's highlighted fragments, the words marked with &lt;highlight&gt; tags.
 */
public class HightLightFields {
    public List<String> title;
}
