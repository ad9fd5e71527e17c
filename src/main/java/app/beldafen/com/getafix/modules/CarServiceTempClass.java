/*
 * Holds one service line: its type and description as strings and two amounts as doubles, each
 * with a getter and setter.
 */
package app.beldafen.com.getafix.modules;

public class CarServiceTempClass {
    private String service_type;
    private String service_desc;
    /**
     * The base and charge amounts are independent; nothing here totals them or checks that either
     * is non-negative.
     */
    private double service_base_amount;
    private double service_charge_amount;

    /**
     * Arguments are positional, so swapping the base and charge amounts compiles and silently
     * exchanges the two values.
     */
    public CarServiceTempClass(String service_type, String service_desc, double service_base_amount, double service_charge_amount) {
        this.service_type = service_type;
        this.service_desc = service_desc;
        this.service_base_amount = service_base_amount;
        this.service_charge_amount = service_charge_amount;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getService_desc() {
        return service_desc;
    }

    public void setService_desc(String service_desc) {
        this.service_desc = service_desc;
    }

    public double getService_base_amount() {
        return service_base_amount;
    }

    public void setService_base_amount(double service_base_amount) {
        this.service_base_amount = service_base_amount;
    }

    public double getService_charge_amount() {
        return service_charge_amount;
    }

    public void setService_charge_amount(double service_charge_amount) {
        this.service_charge_amount = service_charge_amount;
    }
}
