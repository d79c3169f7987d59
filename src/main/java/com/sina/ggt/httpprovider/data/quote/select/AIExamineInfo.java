/*
 * Gson-mapped result holding two counts and a list of entries. @SerializedName ties the JSON keys
 * currentCount, totalCount and hotStocks to the fields today, total and star, and inside StarStock
 * it ties stockName and stockCode to stock and symbol. The counts arrive as strings, not numbers.
 * The fields are public, so the getters and setters reach the same state as direct field access.
 */
package com.sina.ggt.httpprovider.data.quote.select;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AIExamineInfo {
    @SerializedName("currentCount")
    public String today;

    @SerializedName("totalCount")
    public String total;
    /**
     * Stays null when the JSON has no hotStocks key, because Gson leaves unmatched fields at their
     * default.
     */
    @SerializedName("hotStocks")
    public List<StarStock> star;

    public List<StarStock> getStar() {
        return star;
    }

    public String getToday() {
        return today;
    }

    public String getTotal() {
        return total;
    }

    public void setStar(List<StarStock> star) {
        this.star = star;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * profit is a double and score a float, and both stay 0 when the JSON lacks them.
     */
    public static class StarStock {
        public String description;
        public String market;
        public double profit;
        public float score;
        @SerializedName("stockName")
        public String stock;
        @SerializedName("stockCode")
        public String symbol;

        public String getDescription() {
            return description;
        }

        public String getMarket() {
            return market;
        }

        public double getProfit() {
            return profit;
        }

        public float getScore() {
            return score;
        }

        public String getStock() {
            return stock;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public void setProfit(double profit) {
            this.profit = profit;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
    }
}
