package com.lorneza.data;

/**
 * A sector or industry whose instruments are listed through QuoteRequests. upDown, when set, is
 * the sort order as a number.
 */
public class Industry {

    public String name;

    public String symbol;

    public String market;

    public String exchange;

    public String upDown;

    public String sortField;

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMarket() {
        return market;
    }

    public String getUpDown() {
        return upDown;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    public String getSortField() {
        return sortField;
    }

    /**
     * The industry of a plate: its instruments are listed under the plate's symbol in the plate's
     * market, and take the plate's exchange. sortDesc true sorts falling first ("1"), false rising
     * first ("0"), null leaves the list unsorted.
     */
    public static Industry buildIndustry(Stock plate, Boolean sortDesc) {
        Industry industry = new Industry();
        if (plate != null) {
            industry.name = plate.symbol;
            industry.symbol = plate.symbol;
            industry.market = plate.market;
            industry.exchange = plate.exchange;
        }
        if (sortDesc != null) {
            industry.upDown = sortDesc ? "1" : "0";
        }
        return industry;
    }
}
