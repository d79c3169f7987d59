/*
 * Holds a new stock's issue, valuation, company, over-allotment and placement data, filled by Gson
 * from the server's JSON and handed between pages inside a Parcel. writeToParcel writes the 42
 * string fields and then the five lists, and the Parcel constructor reads them back in exactly
 * that order. A Parcel stores no field names, only a sequence of values, so the two methods must
 * change together. CREATOR is the entry point Android uses to rebuild the object, and it simply
 * calls the Parcel constructor.
 */
package com.sina.ggt.httpprovider.data.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新股资料 (getNewStockInfo). The server names its fields in PascalCase, as the IPO lists and the
 * green-shoe data do; numbers come as strings. Passed between pages as a Parcelable.
 */
public class NewStockInfo implements Parcelable {

    /** 上市状态标记；含 "1" 时发行价、最低认购、实际发行量、认购倍数不显示 */
    @SerializedName("Flag")
    public String flag;
    /** 招股价区间 */
    @SerializedName("PurPriceInterval")
    public String purPriceInterval;
    /** 发行价 */
    public String IssuePrice;
    /** 价格单位 */
    @SerializedName("IssuePriceUnit")
    public String issuePriceUnit;
    /** 每手股数 */
    @SerializedName("TradingUnit")
    public String tradingUnit;
    /** 最低认购金额 */
    public String AdmissionFee;
    /** 计划发行数量（股） */
    @SerializedName("IssueVolPlanned")
    public String issueVolPlanned;
    /** 实际发行总量（股） */
    @SerializedName("IssueVol")
    public String issueVol;
    /** 预计募资总额 */
    @SerializedName("TotalProceeds")
    public String totalProceeds;
    /** 认购倍数 */
    @SerializedName("OverAllotApplMul")
    public String overAllotApplMul;
    /** 绿鞋（有/无） */
    @SerializedName("OverAllotmentOptionPlanned")
    public String overAllotmentOptionPlanned;
    /** 新股港股股本 */
    public String NSTotalShares;
    /** 新股港股市值 */
    public String NSMarketValue;
    /** 调整每股收益 */
    public String EPSBasic;
    /** 申请人数 */
    @SerializedName("PublicOfferApplNum")
    public String publicOfferApplNum;
    /** 一手中签率（%） */
    @SerializedName("OneLotWinningRate")
    public String oneLotWinningRate;
    /** 顶头槌认购张数 */
    @SerializedName("HeadHamApplSheet")
    public String headHamApplSheet;
    /** 回拨比例（%） */
    @SerializedName("CallBackRatio")
    public String callBackRatio;
    /** 静态市盈率 */
    public String PERatio;
    /** 动态市盈率 */
    public String FPE;
    /** 滚动市盈率 */
    public String PETTM;
    /** 市销率 */
    public String PS;
    /** 市净率 */
    public String PB;
    /** 市现率 */
    public String PCF;
    /** 公司名称 */
    @SerializedName("ChiName")
    public String chiName;
    /** 成立日期 */
    @SerializedName("EstablishmentDate")
    public String establishmentDate;
    /** 注册地点 */
    @SerializedName("RegAbbr")
    public String regAbbr;
    /** 所属行业 */
    @SerializedName("IndustryName")
    public String industryName;
    /** 主营业务 */
    @SerializedName("Business")
    public String business;
    /** 公司主席 */
    @SerializedName("Chairman")
    public String chairman;
    /** 总部地址 */
    @SerializedName("GeneralOffice")
    public String generalOffice;
    /** 公司官网 */
    @SerializedName("Website")
    public String website;
    /** 招股书链接 */
    @SerializedName("WebSite")
    public String webSite;
    /** 股票代码 */
    @SerializedName("StockCode")
    public String stockCode;
    /** 股票名称 */
    @SerializedName("StockName")
    public String stockName;
    /** 是否触发超额配售 */
    @SerializedName("IfOverAllotment")
    public String ifOverAllotment;
    /** 超额配售期权到期日 */
    @SerializedName("OverAllotmentOptionExpireDate")
    public String overAllotmentOptionExpireDate;
    /** 超额配售提议上市日 */
    @SerializedName("OverAllotmentProposedListDate")
    public String overAllotmentProposedListDate;
    /** 超额配售计划发行股票数量（股） */
    @SerializedName("OverAllotmentOptionPlannedNum")
    public String overAllotmentOptionPlannedNum;
    /** 超额配售权利已行使比例（%） */
    @SerializedName("OverAllotmentOption")
    public String overAllotmentOption;
    /** 预计超额配售所得（万元） */
    @SerializedName("OverAllotmentProceedsPlanned")
    public String overAllotmentProceedsPlanned;
    /** 超额配售所得（万元） */
    @SerializedName("OverAllotmentProceeds")
    public String overAllotmentProceeds;
    /** 保荐人 */
    @SerializedName("AgentName")
    public List<AgentNameList> agentName;
    /** 包销商 */
    @SerializedName("AgentByName")
    public List<AgentByNameList> agentByName;
    /** 基石投资者 */
    @SerializedName("CStone")
    public List<CStoneList> cStone;
    /** 募资用途 */
    @SerializedName("RaiseFundsInvest")
    public List<RaiseFund> raiseFundsInvest;
    /** 配售结果 */
    @SerializedName("DistributionList")
    public List<Distribution> distributionList;

    /**
     * Lets Gson and callers create an empty object; every field starts null until it is set.
     */
    public NewStockInfo() {
    }

    /**
     * The warning is suppressed because readArrayList returns a raw ArrayList, which is assigned
     * to the typed list fields. The constructor is protected, so code outside the package and its
     * subclasses rebuilds objects through CREATOR.
     */
    @SuppressWarnings("unchecked")
    protected NewStockInfo(Parcel in) {
        // Reads the strings in the same order writeToParcel writes them; readString returns null
        // wherever writeString was given null, so missing server fields stay null after the round
        // trip.
        flag = in.readString();
        purPriceInterval = in.readString();
        IssuePrice = in.readString();
        issuePriceUnit = in.readString();
        tradingUnit = in.readString();
        AdmissionFee = in.readString();
        issueVolPlanned = in.readString();
        issueVol = in.readString();
        totalProceeds = in.readString();
        overAllotApplMul = in.readString();
        overAllotmentOptionPlanned = in.readString();
        NSTotalShares = in.readString();
        NSMarketValue = in.readString();
        EPSBasic = in.readString();
        publicOfferApplNum = in.readString();
        oneLotWinningRate = in.readString();
        headHamApplSheet = in.readString();
        callBackRatio = in.readString();
        PERatio = in.readString();
        FPE = in.readString();
        PETTM = in.readString();
        PS = in.readString();
        PB = in.readString();
        PCF = in.readString();
        chiName = in.readString();
        establishmentDate = in.readString();
        regAbbr = in.readString();
        industryName = in.readString();
        business = in.readString();
        chairman = in.readString();
        generalOffice = in.readString();
        // website and webSite are two distinct fields, read from the Website and WebSite keys, so
        // each keeps its own slot in the read and the write order.
        website = in.readString();
        webSite = in.readString();
        stockCode = in.readString();
        stockName = in.readString();
        ifOverAllotment = in.readString();
        overAllotmentOptionExpireDate = in.readString();
        overAllotmentProposedListDate = in.readString();
        overAllotmentOptionPlannedNum = in.readString();
        overAllotmentOption = in.readString();
        overAllotmentProceedsPlanned = in.readString();
        overAllotmentProceeds = in.readString();
        // readArrayList with this class's loader rebuilds each list as writeList wrote it, so the
        // loader must be able to load the element classes. A list written as null comes back null,
        // not empty.
        agentName = in.readArrayList(NewStockInfo.class.getClassLoader());
        agentByName = in.readArrayList(NewStockInfo.class.getClassLoader());
        cStone = in.readArrayList(NewStockInfo.class.getClassLoader());
        raiseFundsInvest = in.readArrayList(NewStockInfo.class.getClassLoader());
        distributionList = in.readArrayList(NewStockInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the reads in the Parcel constructor. For example, if the write of
        // purPriceInterval were dropped, the reader would put IssuePrice into purPriceInterval and
        // shift every later value one field too early.
        dest.writeString(flag);
        dest.writeString(purPriceInterval);
        dest.writeString(IssuePrice);
        dest.writeString(issuePriceUnit);
        dest.writeString(tradingUnit);
        dest.writeString(AdmissionFee);
        dest.writeString(issueVolPlanned);
        dest.writeString(issueVol);
        dest.writeString(totalProceeds);
        dest.writeString(overAllotApplMul);
        dest.writeString(overAllotmentOptionPlanned);
        dest.writeString(NSTotalShares);
        dest.writeString(NSMarketValue);
        dest.writeString(EPSBasic);
        dest.writeString(publicOfferApplNum);
        dest.writeString(oneLotWinningRate);
        dest.writeString(headHamApplSheet);
        dest.writeString(callBackRatio);
        dest.writeString(PERatio);
        dest.writeString(FPE);
        dest.writeString(PETTM);
        dest.writeString(PS);
        dest.writeString(PB);
        dest.writeString(PCF);
        dest.writeString(chiName);
        dest.writeString(establishmentDate);
        dest.writeString(regAbbr);
        dest.writeString(industryName);
        dest.writeString(business);
        dest.writeString(chairman);
        dest.writeString(generalOffice);
        dest.writeString(website);
        dest.writeString(webSite);
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(ifOverAllotment);
        dest.writeString(overAllotmentOptionExpireDate);
        dest.writeString(overAllotmentProposedListDate);
        dest.writeString(overAllotmentOptionPlannedNum);
        dest.writeString(overAllotmentOption);
        dest.writeString(overAllotmentProceedsPlanned);
        dest.writeString(overAllotmentProceeds);
        // writeList writes each list's size and then each element tagged with its type, so the
        // reader needs no count from outside. Each element must be a type writeList accepts, such
        // as a Parcelable or a Serializable, or writing throws.
        dest.writeList(agentName);
        dest.writeList(agentByName);
        dest.writeList(cStone);
        dest.writeList(raiseFundsInvest);
        dest.writeList(distributionList);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a NewStockInfo, for example from an Intent extra,
     * and newArray when it needs a typed array of them.
     */
    public static final Creator<NewStockInfo> CREATOR = new Creator<NewStockInfo>() {
        @Override
        public NewStockInfo createFromParcel(Parcel in) {
            return new NewStockInfo(in);
        }

        @Override
        public NewStockInfo[] newArray(int size) {
            return new NewStockInfo[size];
        }
    };
}
