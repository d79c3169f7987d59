/*
 * Holds one trading order as strings that are set through setters and read through getters, and
 * derives a few values from them. The exchange and market strings feed the isXxExchange checks and
 * getDisPlayCode, which pads four-character HKEX symbols with a leading zero. getContract_unit
 * falls back to "1" when the stored value is not plain digits. getStock copies the identifying
 * fields, plus the future and derivative types, into a new Stock. ChargeInfo holds one named
 * amount, and the order keeps a list of them in charge_info next to the charge string.
 */
package com.sina.ggt.httpprovider.data;

import android.text.TextUtils;

import com.lorneza.data.Stock;
import com.lorneza.data.StockDetail;

import java.util.List;

public class Order {
    private String order_no;
    private String bs_flag;
    private String bs_desc;
    private String order_type;
    private String order_type_desc;
    private String input_channel;
    private String exchange;
    private String order_status;
    private String order_status_desc;
    private String order_sub_status;
    private String reject_reason;
    private String create_time;
    private String updated_time;
    private String symbol;
    private String name;
    private String ccy;
    private String price;
    private String qty;
    private String exec_price;
    private String exec_qty;
    private String outstand_qty;
    private String avail_sell_qty;
    private String outstand_charge;
    private List<ChargeInfo> charge_info;
    private String charge;
    private String total_amount;
    private String ccy_name;
    /**
     * This is the only numeric field, so it reads 0.0 until setLastPrice is called. No method here
     * derives it from price or exec_price.
     */
    private double lastPrice;//最新的价格
    private String asset_type;
    /**
     * Kept exactly as received. Read it through getContract_unit, which replaces an empty or
     * non-digit value with "1".
     */
    private String contract_unit;//标的物乘数
    private String future_type;
    private String derivative_type;
    private String enable_cancel;

    private String ei;
    private String level;

    private String market;
    private String is_etf;
    private String tif;

    /**
     * Case-insensitive match on "SZ" or "SH" only. A null exchange gives false because the literal
     * is the receiver of equalsIgnoreCase.
     */
    public boolean isHsExchange() {
        return "SZ".equalsIgnoreCase(exchange) || "SH".equalsIgnoreCase(exchange);
    }

    /**
     * Any of the three spellings matches, ignoring case, so "hkex" counts as Hong Kong here. A
     * null exchange gives false.
     */
    public boolean isHkExchange() {
        return "HK".equalsIgnoreCase(exchange) || "HKEX".equalsIgnoreCase(exchange) || "HKSE".equalsIgnoreCase(exchange);
    }

    public boolean isUsExchange() {
        return "US".equalsIgnoreCase(exchange);
    }

    /**
     * COMEX is tested against market and FU against exchange, and either one is enough. Null in
     * both fields gives false.
     */
    public boolean isFuExchange() {
        return "COMEX".equalsIgnoreCase(market) || "FU".equalsIgnoreCase(exchange);
    }

    public String getAsset_type() {
        return asset_type;
    }

    public String getAvail_sell_qty() {
        return avail_sell_qty;
    }

    public String getBs_desc() {
        return bs_desc;
    }

    public String getBs_flag() {
        return bs_flag;
    }

    public String getCcy() {
        return ccy;
    }

    public String getCcy_name() {
        return ccy_name;
    }

    public String getCharge() {
        return charge;
    }

    public List<ChargeInfo> getCharge_info() {
        return charge_info;
    }

    /**
     * Null and "" both fail isEmpty, and isDigitsOnly rejects '.', '-' and spaces. So "100" comes
     * back as "100", while null, "", "1.5" and "-1" all come back as "1". The result is still a
     * String that the caller must parse.
     */
    public String getContract_unit() {
        if (TextUtils.isEmpty(contract_unit) || !TextUtils.isDigitsOnly(contract_unit)) {
            return "1";
        }
        return contract_unit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDerivative_type() {
        return derivative_type;
    }

    /**
     * Pads only when exchange equals "HKEX" exactly and case-sensitively, so "HK", "HKSE" or
     * "hkex" are returned unpadded even though isHkExchange accepts them. Example: "0700" becomes
     * "00700", while "00700" or "123" are returned as they are. symbol must be non-null when
     * exchange is "HKEX", or length() throws.
     */
    public String getDisPlayCode(){
        if("HKEX".equals(this.exchange) && symbol.length() == 4){
            return "0"+symbol;
        }else{
            return symbol;
        }
    }

    public String getEi() {
        return ei;
    }

    public String getEnable_cancel() {
        return enable_cancel;
    }

    public String getExchange() {
        return exchange;
    }

    public String getExec_price() {
        return exec_price;
    }

    public String getExec_qty() {
        return exec_qty;
    }

    public String getFuture_type() {
        return future_type;
    }

    public String getInput_channel() {
        return input_channel;
    }

    public String getIs_etf() {
        return is_etf;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public String getLevel() {
        return level;
    }

    public String getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public String getOrder_sub_status() {
        return order_sub_status;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getOrder_type_desc() {
        return order_type_desc;
    }

    public String getOutstand_charge() {
        return outstand_charge;
    }

    public String getOutstand_qty() {
        return outstand_qty;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getReject_reason() {
        return reject_reason;
    }


    public String getSymbol() {
        return symbol;
    }

    public String getTif() {
        return tif;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setAsset_type(String asset_type) {
        this.asset_type = asset_type;
    }

    public void setAvail_sell_qty(String avail_sell_qty) {
        this.avail_sell_qty = avail_sell_qty;
    }

    public void setBs_desc(String bs_desc) {
        this.bs_desc = bs_desc;
    }

    public void setBs_flag(String bs_flag) {
        this.bs_flag = bs_flag;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setCcy_name(String ccy_name) {
        this.ccy_name = ccy_name;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setCharge_info(List<ChargeInfo> charge_info) {
        this.charge_info = charge_info;
    }

    public void setContract_unit(String contract_unit) {
        this.contract_unit = contract_unit;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDerivative_type(String derivative_type) {
        this.derivative_type = derivative_type;
    }

    public void setEi(String ei) {
        this.ei = ei;
    }

    public void setEnable_cancel(String enable_cancel) {
        this.enable_cancel = enable_cancel;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setExec_price(String exec_price) {
        this.exec_price = exec_price;
    }

    public void setExec_qty(String exec_qty) {
        this.exec_qty = exec_qty;
    }

    public void setFuture_type(String future_type) {
        this.future_type = future_type;
    }

    public void setInput_channel(String input_channel) {
        this.input_channel = input_channel;
    }

    public void setIs_etf(String is_etf) {
        this.is_etf = is_etf;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setOrder_status_desc(String order_status_desc) {
        this.order_status_desc = order_status_desc;
    }

    public void setOrder_sub_status(String order_sub_status) {
        this.order_sub_status = order_sub_status;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setOrder_type_desc(String order_type_desc) {
        this.order_type_desc = order_type_desc;
    }

    public void setOutstand_charge(String outstand_charge) {
        this.outstand_charge = outstand_charge;
    }

    public void setOutstand_qty(String outstand_qty) {
        this.outstand_qty = outstand_qty;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTif(String tif) {
        this.tif = tif;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    /**
     * Builds a new Stock on every call and assigns the same String references. Changing the
     * returned Stock's fields does not change this order.
     */
    public Stock getStock() {
        Stock stock = new Stock();
        stock.ei = ei;
        stock.name = name;
        stock.symbol = symbol;
        stock.market = market;
        stock.exchange = exchange;

        // The detail is attached only after derivative_type parses. If it is null or not an
        // integer, parseInt throws, the exception is printed and swallowed, and stock.stockDetail
        // is never assigned by this method. The futureType set on the local detail is then
        // discarded as well.
        try {
            StockDetail stockDetail = new StockDetail();

            stockDetail.futureType = future_type;
            // Round-trips through int to normalize the text. For example, "01" becomes "1" and
            // "+2" becomes "2", while "1.0" or " 1" throw and skip the detail.
            stockDetail.isDerivative = String.valueOf(Integer.parseInt(derivative_type));
            stock.stockDetail = stockDetail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stock;
    }

    /**
     * Prints the fields from order_no through total_amount. charge_info is printed with the list's
     * own toString, which calls ChargeInfo.toString for each entry, and a null value prints as
     * "null".
     */
    @Override
    public String toString() {
        return "Order{" +
                "order_no='" + order_no + '\'' +
                ", bs_flag='" + bs_flag + '\'' +
                ", bs_desc='" + bs_desc + '\'' +
                ", order_type='" + order_type + '\'' +
                ", order_type_desc='" + order_type_desc + '\'' +
                ", input_channel='" + input_channel + '\'' +
                ", exchange='" + exchange + '\'' +
                ", order_status='" + order_status + '\'' +
                ", order_status_desc='" + order_status_desc + '\'' +
                ", order_sub_status='" + order_sub_status + '\'' +
                ", reject_reason='" + reject_reason + '\'' +
                ", create_time='" + create_time + '\'' +
                ", updated_time='" + updated_time + '\'' +
                ", symbol='" + symbol + '\'' +
                ", name='" + name + '\'' +
                ", ccy='" + ccy + '\'' +
                ", price='" + price + '\'' +
                ", qty='" + qty + '\'' +
                ", exec_price='" + exec_price + '\'' +
                ", exec_qty='" + exec_qty + '\'' +
                ", outstand_qty='" + outstand_qty + '\'' +
                ", avail_sell_qty='" + avail_sell_qty + '\'' +
                ", outstand_charge='" + outstand_charge + '\'' +
                ", charge_info=" + charge_info +
                ", charge='" + charge + '\'' +
                ", total_amount='" + total_amount + '\'' +
                '}';
    }

    /**
     * One fee line of an order: name, name_en and amt, all kept as the strings received, with no
     * parsing or validation.
     */
    public static class ChargeInfo {
        private String name;
        private String name_en;
        private String amt;

        public String getAmt() {
            return amt;
        }

        public String getName() {
            return name;
        }

        public String getName_en() {
            return name_en;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        @Override
        public String toString() {
            // Used when the enclosing Order.toString prints charge_info, so each entry shows up
            // inline in the order's log text.
            return "ChargeInfo{" +
                    "name='" + name + '\'' +
                    ", name_en='" + name_en + '\'' +
                    ", amt='" + amt + '\'' +
                    '}';
        }
    }
}
