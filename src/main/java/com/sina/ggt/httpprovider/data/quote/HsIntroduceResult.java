package com.sina.ggt.httpprovider.data.quote;

import java.util.List;

/**
 * 沪深公司简介 (getHsIntroduction)
 */
public class HsIntroduceResult {
    public int errorCode;
    public HsIntroduce data;

    public static class HsIntroduce {
        public MainIndex mainIndex;//主要指标
        public CompanyProfile companyProfile;//公司概况
        public ShareholderEquity shareholderEquity;//股本股东
        public List<MainBusinessComposition> businessCompositions;//主营构成
        public List<DividendsDistribution> dividendsDistributions;//分红配送

        /**
         * 主要指标
         */
        public static class MainIndex {
            public String endDate;//报告期
            public double pe;//市盈率
            public double nav;//市净率
            public double basiceps;//每股收益
            public double naps;//每股净资产
            public double bizTotinco;//营业总收入
            public double netProfit;//净利润
            public double tagrt;//营收同比
            public double npgrt;//净利润同比
        }

        /**
         * 公司概况
         */
        public static class CompanyProfile {
            public String compName;//公司名称
            public String compIntro;//公司简介
            public String industry;//所属行业
            public String listDate;//上市日期，如 2010年1月5日
            public String issPrice;//发行价
            public String officeAddr;//办公地址
            public String majorBiz;//主营业务
        }

        /**
         * 股本股东
         */
        public static class ShareholderEquity {
            public String endDate;//截止日期
            public double totalShare;//总股本
            public double circSkamt;//流通股
            public double totalShamt;//股东户数
            public double totalShrto;//股东户数变动
            public double kavgsh;//户均持股
            public String top1Holder;//第一大股东
            public double holderRto;//前十大股东持股比例
            public double othoLderRto;//前十大流通股东持股比例
        }

        /**
         * 主营构成：className 的收入 tcoreBizIncome（万元）；color 由客户端按位置填入
         */
        public static class MainBusinessComposition {
            public String className;
            public double tcoreBizIncome;
            public int color;
        }

        /**
         * 分红配送
         */
        public static class DividendsDistribution {
            public String placeYear;//分红年度
            public String actTotalLotrt;//分红方案
            public String exRightDate;//除权除息日
        }
    }
}
