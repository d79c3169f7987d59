/*
 * Holds one news item as a plain data object: public fields carry the item's text, counters,
 * timestamps, publish and push flags, author, extra attributes, labels and column membership. Each
 * getter or setter reads or writes that same field directly, so field access and accessor calls
 * share one state. Nested static types model the sub-objects: attributes, labels, author, stock
 * entries and columns. The one method with logic, hasCode, tests whether the item belongs to any
 * of a given set of column codes. Several fields have no accessor pair and are used as plain
 * fields.
 */
package com.sina.ggt.httpprovider.data;

import com.lorneza.data.Stock;

import java.io.Serializable;
import java.util.List;

public class StockNews {

    /**
     * Stays null until set, so code reading through it must check for null first.
     */
    public AttributeBean attribute;
    public AuthorBean author;
    /**
     * Hit counts are kept as text while the praise counts are ints, so a caller adding a base
     * value to a live value must parse the strings first. Base and live values are stored side by
     * side, and nothing here combines them.
     */
    public String baseHitCount;
    public int basePraisesCount;
    public String hitCount;
    public String content;
    /**
     * No method here converts between these long times and the text forms showTime, showTimeString
     * and dateText; each is set on its own.
     */
    public long createTime;
    public String createUser;
    /**
     * Numeric id, separate from the text newsId; AuthorBean.id, by contrast, is a String.
     */
    public int id;
    public String introduction;
    public String newsId;
    /**
     * Has no getter or setter, so it is used as a field, as are isShowColumn, showTimeString,
     * dateText, columnBeans and isSupport.
     */
    public String newsType;
    public String paidContent;
    public int praisesCount;
    /**
     * publishStatus, pushPermission, pushStatus, showPermission, topStatus and isShowColumn are
     * int flags; no method here checks their values.
     */
    public int publishStatus;
    public long publishTime;
    public int pushPermission;
    public int pushStatus;
    /**
     * The element type is left open, so a reader must cast each element to whatever type filled
     * the list.
     */
    public List<?> recommendedNews;
    public int showPermission;
    public String showTime;
    public long sortTimestamp;
    public String source;
    public String title;
    public int topNum;
    public int topStatus;
    public long updateTime;
    public String updateUser;
    public int isShowColumn;
    public String showTimeString;
    public String dateText;
    public List<LabelsBean> labels;
    /**
     * Plain codes of the columns this item belongs to. hasCode searches only this list and never
     * columnBeans, so a column present only in columnBeans does not count as a match.
     */
    public List<String> columnCodes;
    /**
     * Full column records; among the nested types, only ColumnBean is Serializable.
     */
    public List<ColumnBean> columnBeans;


    /**
     * 是否是已采纳
     */
    public String isSupport;


    public AttributeBean getAttribute() {
        return attribute;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public String getBaseHitCount() {
        return baseHitCount;
    }

    public int getBasePraisesCount() {
        return basePraisesCount;
    }

    public List<String> getColumnCodes() {
        return columnCodes;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getHitCount() {
        return hitCount;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<LabelsBean> getLabels() {
        return labels;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getPaidContent() {
        return paidContent;
    }

    public int getPraisesCount() {
        return praisesCount;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getPushPermission() {
        return pushPermission;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public List<?> getRecommendedNews() {
        return recommendedNews;
    }

    public int getShowPermission() {
        return showPermission;
    }

    public String getShowTime() {
        return showTime;
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getTopNum() {
        return topNum;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    /**
     * Returns true when at least one code in list also appears in columnCodes. A null columnCodes,
     * a null list or an empty list gives false before any loop runs. Each code is checked with
     * List.contains and the loop stops at the first hit, so the worst case is the product of both
     * sizes. Example: columnCodes ["a","b"] with list ["c","b"] checks "c" (absent), then "b"
     * (present), and returns true; list ["c"] returns false. The boxed result is never null.
     */
    public Boolean hasCode(List<String> list) {
        if (this.columnCodes == null || list == null || list.isEmpty()) {
            return false;
        }
        for (String code : list) {
            if (this.columnCodes.contains(code)) {
                return true;
            }
        }
        return false;
    }

    public void setAttribute(AttributeBean attribute) {
        this.attribute = attribute;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setBaseHitCount(String baseHitCount) {
        this.baseHitCount = baseHitCount;
    }

    public void setBasePraisesCount(int basePraisesCount) {
        this.basePraisesCount = basePraisesCount;
    }

    public void setColumnCodes(List<String> columnCodes) {
        this.columnCodes = columnCodes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setHitCount(String hitCount) {
        this.hitCount = hitCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLabels(List<LabelsBean> labels) {
        this.labels = labels;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setPaidContent(String paidContent) {
        this.paidContent = paidContent;
    }

    public void setPraisesCount(int praisesCount) {
        this.praisesCount = praisesCount;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setPushPermission(int pushPermission) {
        this.pushPermission = pushPermission;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setRecommendedNews(List<?> recommendedNews) {
        this.recommendedNews = recommendedNews;
    }

    public void setShowPermission(int showPermission) {
        this.showPermission = showPermission;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopNum(int topNum) {
        this.topNum = topNum;
    }

    public void setTopStatus(int topStatus) {
        this.topStatus = topStatus;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
    /**
     * Side data for one item; all fields are public. The single-stock fields, pdfUrl,
     * wenzhangpeitu and stockList have no accessors and are used as fields.
     */
    public static class AttributeBean {

        /**
         * imageUrl and listImageUrl are stored separately, and nothing here falls back from one to
         * the other when either is null.
         */
        public String imageUrl;
        public String listImageUrl;
        public String belowColor;
        public String aboveColor;
        public String url;
        public String articleVideo;
        public String articleVoice;
        public String adPositionId;
        public String popupStrategy;
        /**
         * These four text fields describe a single linked stock, while listStocks holds several
         * Stock objects; the two are independent, and neither is derived from the other.
         */
        public String stockCode;
        public String stockName;
        public String stockMarket;
        public String stockExchange;
        public String circleNewsId;

        public List<Stock> listStocks;

        public String bgImageUrl;
        public String pdfName;
        public String pdfUrl;
        public String dataType;
        //是否显示文章配图
        public String wenzhangpeitu;
        /**
         * A stock list kept as raw text rather than a parsed list; it is separate from listStocks
         * and from the StockList type.
         */
        public String stockList;

        public String getAboveColor() {
            return aboveColor;
        }

        public String getAdPositionId() {
            return adPositionId;
        }

        public String getArticleVideo() {
            return articleVideo;
        }

        public String getArticleVoice() {
            return articleVoice;
        }

        public String getBelowColor() {
            return belowColor;
        }

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        public String getCircleNewsId() {
            return circleNewsId;
        }

        public String getDataType() {
            return dataType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getListImageUrl() {
            return listImageUrl;
        }

        public List<Stock> getListStocks() {
            return listStocks;
        }

        public String getPdfName() {
            return pdfName;
        }

        public String getPopupStrategy() {
            return popupStrategy;
        }

        public String getUrl() {
            return url;
        }

        public void setAboveColor(String aboveColor) {
            this.aboveColor = aboveColor;
        }

        public void setAdPositionId(String adPositionId) {
            this.adPositionId = adPositionId;
        }

        public void setArticleVideo(String articleVideo) {
            this.articleVideo = articleVideo;
        }

        public void setArticleVoice(String articleVoice) {
            this.articleVoice = articleVoice;
        }

        public void setBelowColor(String belowColor) {
            this.belowColor = belowColor;
        }

        public void setBgImageUrl(String bgImageUrl) {
            this.bgImageUrl = bgImageUrl;
        }

        public void setCircleNewsId(String circleNewsId) {
            this.circleNewsId = circleNewsId;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setListImageUrl(String listImageUrl) {
            this.listImageUrl = listImageUrl;
        }

        public void setListStocks(List<Stock> listStocks) {
            this.listStocks = listStocks;
        }

        public void setPdfName(String pdfName) {
            this.pdfName = pdfName;
        }

        public void setPopupStrategy(String popupStrategy) {
           this.popupStrategy = popupStrategy;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A tag on a news item, reached through StockNews.labels; a flat record with an accessor pair
     * for every field.
     */
    public static class LabelsBean {
        /**
         * backColor : #37A9E8
         * name : 文化
         * image :
         * groupCode : column_type
         * code : cuture
         * createTime : 0
         * createUser :
         * updateTime : 0
         * updateUser :
         */

        public String backColor;
        public String name;
        public String image;
        public String groupCode;
        /**
         * This label code is separate from the column codes that hasCode checks.
         */
        public String code;
        public long createTime;
        public String createUser;
        public long updateTime;
        public String updateUser;

        public String getBackColor() {
            return backColor;
        }

        public String getCode() {
            return code;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }

    /**
     * The item's author. Its id is text, unlike the int StockNews.id, and its attribute has no
     * accessor, so callers read attribute.shortIntroduction directly after checking attribute for
     * null.
     */
    public static class AuthorBean {

        public String logo;
        public long createTime;
        public String introduction;
        public String groupCode;
        public String id;
        public String name;
        public int sortNum;
        public int status;
        public String createUser;
        public long updateTime;
        public String updateUser;
        public Attribute attribute;

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public String getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getSortNum() {
            return sortNum;
        }

        public int getStatus() {
            return status;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }

    /**
     * Identifies one stock by name, market, exchange and code. Its fields are private, unlike
     * those of the other nested types, so they are reached only through the accessors.
     */
    public static class StockInfo {

        /**
         * stockName : 希努尔
         * stockMarket : cn
         * stockExchange : SZSE
         * stockCode : 002085
         */

        private String stockName;
        private String stockMarket;
        private String stockExchange;
        private String stockCode;

        public String getStockCode() {
            return stockCode;
        }

        public String getStockExchange() {
            return stockExchange;
        }

        public String getStockMarket() {
            return stockMarket;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setStockExchange(String stockExchange) {
            this.stockExchange = stockExchange;
        }

        public void setStockMarket(String stockMarket) {
            this.stockMarket = stockMarket;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }


    }

    /**
     * Wraps a list of StockInfo entries behind accessors; the setter stores the reference it is
     * given, null included.
     */
    public static class StockList {

        private List<StockInfo> stockList;

        public List<StockInfo> getStockList() {
            return stockList;
        }

        public void setStockList(List<StockInfo> stockList) {
            this.stockList = stockList;
        }
    }

    /**
     * Holds only the author's short introduction and is reached through AuthorBean.attribute.
     */
    public static class Attribute {
        public String shortIntroduction;
    }

    /**
     * One column that an item belongs to. Implementing Serializable lets a ColumnBean go through
     * Java serialization on its own, which works with defaults because every field is a String;
     * StockNews itself does not implement it.
     */
    public static class ColumnBean implements Serializable {
        public String backImage;

        public String category;

        public String code;
        public String name;
        public String image;
        public String coverImage;
        public String introduction;
        public String description;
    }
}
