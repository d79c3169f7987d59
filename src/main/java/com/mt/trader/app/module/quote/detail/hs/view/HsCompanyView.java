/*
 * Contract for the company profile screen. Implementers switch among error, empty, loading and
 * content states and receive each section of the company data through a separate call: masters,
 * profile, main indexes, business composition, shareholder equity and dividends.
 */
package com.mt.trader.app.module.quote.detail.hs.view;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.HsCompanyMasterResult;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;

import java.util.List;

/**
 * 公司简介
 */

public interface HsCompanyView extends BaseView {

    void showError();

    void showEmpty();

    void showLoading();

    void showContent();

    /**
     * Masters come from HsCompanyMasterResult, while every other section comes from nested types
     * of HsIntroduceResult.HsIntroduce.
     */
    void showCompanyMaster(List<HsCompanyMasterResult.HsCompanyMaster> masterInfos);

    // 公司简介对象
    void showCompanyProfile(HsIntroduceResult.HsIntroduce.CompanyProfile companyProfile);

    // 主要指标
    void showMainIndex(HsIntroduceResult.HsIntroduce.MainIndex mainIndex);

    // 主营构成
    void showMainBusiness(List<HsIntroduceResult.HsIntroduce.MainBusinessComposition> mainBusinessCompositions);

    //股东权益
    void showShareholderEquity(HsIntroduceResult.HsIntroduce.ShareholderEquity shareholderEquity);

    // 分红派息
    void showDividends(List<HsIntroduceResult.HsIntroduce.DividendsDistribution> dividendsDistributions);
}
