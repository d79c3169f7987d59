/*
 * Contract for per-indicator caches keyed by stock id, line type and adjustment type; save and
 * update write data, while load and loadIndexLines read it back.
 */
package com.nortevio.stock.chart.cache;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.LineType;

import java.util.List;

/**
 * 按品种、周期和复权类型缓存原始数据及算出的指标线
 */
public interface IndexRepository<T> {

    String getName();

    /** 追加或更新最新的数据，只重算尾部 */
    void save(String stockId, LineType lineType, List<T> datas, FQType fqType);

    List<T> load(String stockId, LineType lineType, FQType fqType);

    List<IndexLineData> loadIndexLines(String stockId, LineType lineType, FQType fqType);

    /** 设置数据，必要时全部重算 */
    void update(String stockId, LineType lineType, List<T> datas, FQType fqType);

    /** 按给定的数据计算指标线 */
    default void calculate(String stockId, LineType lineType, List<T> datas, FQType fqType) {
        // Unless an implementation overrides it, calculate behaves exactly like update.
        update(stockId, lineType, datas, fqType);
    }
}
