/*
 * Persists one quote item's descriptive fields in the ActiveAndroid table tab_kline_info and
 * converts them to and from CategoryInfo. Three query methods fetch the K-line rows that point
 * back to this record, each from its own table. Those rows are matched through their _info column
 * against this model's getId() and sorted oldest trade date first. The market and symbol are not
 * stored, so toCategoryInfo needs a Stock to rebuild them.
 */
package com.nortevio.stock.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.LineType;
import com.lorneza.data.Stock;

import java.util.List;

@Table(name = "tab_kline_info")
public class KLineInfo extends Model {
    @Column(name = "_info_id")
    public String infoId;

    @Column(name = "_nickname")
    public String nickname;

    @Column(name = "_name")
    public String name;

    @Column(name = "_category_id")
    public String categoryId;

    @Column(name = "_line_type")
    public String lineType;

    /**
     * Stored as a float column; copied through getPreClose and setPreClose rather than a
     * CategoryInfo field.
     */
    @Column(name = "_pre_close")
    public float preClose;

    @Column(name = "_ei")
    public int ei;

    @Column(name = "_type")
    public int type;

    /**
     * A null input gives null, not an empty record. lineType is stored as its value string, so
     * info.lineType must be non-null.
     */
    public static KLineInfo fromCategoryInfo(CategoryInfo info) {
        if (info != null) {
            KLineInfo lineInfo = new KLineInfo();
            lineInfo.infoId = info.id;
            lineInfo.name = info.name;
            lineInfo.nickname = info.nickname;
            lineInfo.preClose = info.getPreClose();
            lineInfo.type = info.type;
            lineInfo.ei = info.ei;
            lineInfo.lineType = info.lineType.value;
            return lineInfo;
        }
        return null;
    }

    /**
     * Selects rows whose _info equals this record's id and whose _fq_type equals fuquan, ascending
     * by _trade_date. The two methods below apply the same filter and order to their own tables.
     */
    public List<HKKLineData> queryHkKLineData(int fuquan) {
        return new Select().from(HKKLineData.class)
                .where("_info=?", getId())
                .and("_fq_type=?", fuquan)
                .orderBy("_trade_date asc")
                .execute();
    }

    public List<HSKLineData> queryHsKLineData(int fuquan) {
        return new Select().from(HSKLineData.class)
                .where("_info=?", getId())
                .and("_fq_type=?", fuquan)
                .orderBy("_trade_date asc")
                .execute();
    }

    public List<USKLineData> queryUsKLineData(int fuquan) {
        return new Select().from(USKLineData.class)
                .where("_info=?", getId())
                .and("_fq_type=?", fuquan)
                .orderBy("_trade_date asc")
                .execute();
    }

    /**
     * Inverse of fromCategoryInfo. The stock argument must be non-null because it supplies the
     * market and symbol, which this table does not hold. lineType is rebuilt from its string via
     * LineType.fromValue.
     */
    public CategoryInfo toCategoryInfo(Stock stock) {
        CategoryInfo info = new CategoryInfo();
        info.id = this.infoId;
        info.name = this.name;
        info.nickname = this.nickname;
        info.setMarketCode(stock.market, stock.symbol);
        info.setPreClose(preClose);
        info.type = this.type;
        info.ei = this.ei;
        info.lineType = LineType.fromValue(this.lineType);
        return info;
    }

    /**
     * Unlike fromCategoryInfo, a null argument does not abort. Every field is overwritten with the
     * defaults of a new CategoryInfo, which must then carry a non-null lineType.
     */
    public void updateFromCategoryInfo(CategoryInfo info) {
        if (info == null) {
            info = new CategoryInfo();
        }
        this.infoId = info.id;
        this.nickname = info.nickname;
        this.name = info.name;
        this.preClose = info.getPreClose();
        this.type = info.type;
        this.ei = info.ei;
        this.lineType = info.lineType.value;
    }

}
