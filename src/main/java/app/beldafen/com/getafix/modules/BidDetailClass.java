/*
 * Holds one bid's codes, description, status and starting amount as plain strings, with a getter
 * and setter for each field.
 */
package app.beldafen.com.getafix.modules;

public class BidDetailClass {
    String deal_code;
    String bid_code;
    String bid_desc;
    String status;
    /**
     * Kept as text; nothing here parses it or checks that it is a number.
     */
    String initial_bid_amount;


    /**
     * All five arguments are Strings, so passing them in the wrong order still compiles but stores
     * values in the wrong fields.
     */
    public BidDetailClass(String deal_code, String bid_code, String bid_desc, String status, String initial_bid_amount) {
        this.deal_code = deal_code;
        this.bid_code = bid_code;
        this.bid_desc = bid_desc;
        this.status = status;
        this.initial_bid_amount = initial_bid_amount;
    }

    public String getDeal_code() {
        return deal_code;
    }

    public void setDeal_code(String deal_code) {
        this.deal_code = deal_code;
    }

    public String getBid_code() {
        return bid_code;
    }

    public void setBid_code(String bid_code) {
        this.bid_code = bid_code;
    }

    public String getBid_desc() {
        return bid_desc;
    }

    public void setBid_desc(String bid_desc) {
        this.bid_desc = bid_desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInitial_bid_amount() {
        return initial_bid_amount;
    }

    public void setInitial_bid_amount(String initial_bid_amount) {
        this.initial_bid_amount = initial_bid_amount;
    }
}
