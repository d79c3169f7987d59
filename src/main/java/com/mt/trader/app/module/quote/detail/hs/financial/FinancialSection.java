/*
 * Holds one row of a sectioned financial list. A row is either a header built from a flag and its
 * text, or an item that carries a FinancialItemInfo together with a title. reports is a public
 * field that neither constructor sets.
 */
package com.mt.trader.app.module.quote.detail.hs.financial;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.sina.ggt.httpprovider.data.quote.HsFinancialReportResult;
import com.sina.ggt.httpprovider.data.quote.HsFinancialResult;

import java.util.List;

public class FinancialSection extends SectionEntity<HsFinancialResult.HsFinancialInfo.FinancialItemInfo> {

  public String title = "";
  public HsFinancialResult.HsFinancialInfo.FinancialItemInfo info;

  public List<HsFinancialReportResult.HsFinancialReports.ReportDataBean> reports;

  public FinancialSection(boolean isHeader, String header) {
    super(isHeader, header);
  }

  /**
   * The item is stored both in the parent entity and in info. The header text becomes title and
   * does not make this row a section header.
   */
  public FinancialSection(HsFinancialResult.HsFinancialInfo.FinancialItemInfo item, String header) {
    super(item);
    this.info = item;
    this.title = header;
  }
}
