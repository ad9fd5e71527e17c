/*
 * Holds one job line as a mix of String fields and boxed Double fields. It is filled by the
 * constructor or setters and read back through getters. Numeric fields are Double objects, so each
 * can be null, and unboxing a null into a primitive double in calling code throws
 * NullPointerException. No value is computed from another: amount, tax and discount are stored
 * independently of quantity and unit price.
 */
package app.beldafen.com.getafix.modules;

/**
 * Fields are package-private, so same-package code can assign them directly without the setters.
 * equals and hashCode are not overridden, so identical lines held in two objects are not equal.
 */
public class JobDetailClass {

    String business_login_id;
    String job_code;
    String job_type;
    String service_type;
    String service_desc;
    String partno;
    /**
     * These six Double fields, together with discount further down, are the only numeric fields.
     * All others, including the tax split fields, are text.
     */
    Double service_base_amount;
    Double service_charge_amount;
    Double quantity;
    Double unit_price;
    Double tax_percentage;
    /**
     * The amount is not derived from quantity and unit_price. With quantity 2.0 and unit_price
     * 150.0, amount stays whatever was passed in rather than becoming 300.0.
     */
    Double amount;
    String service_status;
    String service_done_by;
    String comments;
    String hsn_code;
    /**
     * cgst, sgst and igst are Strings while tax_percentage is a Double. They are not linked to it
     * in any way and need parsing before arithmetic.
     */
    String cgst;
    String sgst;
    String igst;
    String id;
    String edit_delete;
    String part_requested_image_1;
    Double discount;
    String spareImageFileName;


    /**
     * The constructor takes 24 positional parameters. Two Strings or two Doubles swapped by
     * mistake compile silently. An int literal such as 2 cannot box to a Double parameter, so it
     * does not compile until written as 2.0. Null is accepted for every parameter.
     */
    public JobDetailClass(String business_login_id, String job_code, String job_type, String service_type, String service_desc, String partno, Double service_base_amount, Double service_charge_amount, Double quantity, Double unit_price, Double tax_percentage, Double amount, String service_status, String service_done_by, String comments, String hsn_code, String cgst, String sgst, String igst, String id, String edit_delete, String part_requested_image_1, Double discount, String spareImageFileName) {
        this.business_login_id = business_login_id;
        this.job_code = job_code;
        this.job_type = job_type;
        this.service_type = service_type;
        this.service_desc = service_desc;
        this.partno = partno;
        this.service_base_amount = service_base_amount;
        this.service_charge_amount = service_charge_amount;
        this.quantity = quantity;
        this.unit_price = unit_price;
        this.tax_percentage = tax_percentage;
        this.amount = amount;
        this.service_status = service_status;
        this.service_done_by = service_done_by;
        this.comments = comments;
        this.hsn_code = hsn_code;
        this.cgst = cgst;
        this.sgst = sgst;
        this.igst = igst;
        this.id = id;
        this.edit_delete = edit_delete;
        this.part_requested_image_1 = part_requested_image_1;
        this.discount = discount;
        this.spareImageFileName = spareImageFileName;
    }

    @Override
    public String toString() {
        // Double values are rendered by Double's own formatting, so 12500000.0 appears as 1.25E7
        // and a null number appears as null. Keep this in mind when reading logs.
        return "JobDetailClass{" +
                "business_login_id='" + business_login_id + '\'' +
                ", job_code='" + job_code + '\'' +
                ", job_type='" + job_type + '\'' +
                ", service_type='" + service_type + '\'' +
                ", service_desc='" + service_desc + '\'' +
                ", partno='" + partno + '\'' +
                ", service_base_amount=" + service_base_amount +
                ", service_charge_amount=" + service_charge_amount +
                ", quantity=" + quantity +
                ", unit_price=" + unit_price +
                ", tax_percentage=" + tax_percentage +
                ", amount=" + amount +
                ", service_status='" + service_status + '\'' +
                ", service_done_by='" + service_done_by + '\'' +
                ", comments='" + comments + '\'' +
                ", hsn_code='" + hsn_code + '\'' +
                ", cgst='" + cgst + '\'' +
                ", sgst='" + sgst + '\'' +
                ", igst='" + igst + '\'' +
                ", id='" + id + '\'' +
                ", edit_delete='" + edit_delete + '\'' +
                ", part_requested_image_1='" + part_requested_image_1 + '\'' +
                ", discount='" + discount + '\'' +
                ", spareImageFileName='" + spareImageFileName + '\'' +
                '}';
    }

    public String getBusiness_login_id() {
        return business_login_id;
    }

    public void setBusiness_login_id(String business_login_id) {
        this.business_login_id = business_login_id;
    }

    public String getJob_code() {
        return job_code;
    }

    public void setJob_code(String job_code) {
        this.job_code = job_code;
    }

    public String getJob_type() {
        return job_type;
    }

    public void setJob_type(String job_type) {
        this.job_type = job_type;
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

    public String getPartno() {
        return partno;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public Double getService_base_amount() {
        return service_base_amount;
    }

    public void setService_base_amount(Double service_base_amount) {
        this.service_base_amount = service_base_amount;
    }

    public Double getService_charge_amount() {
        return service_charge_amount;
    }

    public void setService_charge_amount(Double service_charge_amount) {
        this.service_charge_amount = service_charge_amount;
    }

    public Double getQuantity() {
        return quantity;
    }

    /**
     * Changing the quantity leaves amount untouched; callers must set amount again if it should
     * follow the new quantity.
     */
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(Double unit_price) {
        this.unit_price = unit_price;
    }

    public Double getTax_percentage() {
        return tax_percentage;
    }

    public void setTax_percentage(Double tax_percentage) {
        this.tax_percentage = tax_percentage;
    }

    /**
     * Returns the boxed value, which may be null. Assigning it directly to a primitive double
     * throws NullPointerException when no amount was set.
     */
    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getService_status() {
        return service_status;
    }

    public void setService_status(String service_status) {
        this.service_status = service_status;
    }

    public String getService_done_by() {
        return service_done_by;
    }

    public void setService_done_by(String service_done_by) {
        this.service_done_by = service_done_by;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getHsn_code() {
        return hsn_code;
    }

    public void setHsn_code(String hsn_code) {
        this.hsn_code = hsn_code;
    }

    public String getCgst() {
        return cgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public String getSgst() {
        return sgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public String getIgst() {
        return igst;
    }

    public void setIgst(String igst) {
        this.igst = igst;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEdit_delete() {
        return edit_delete;
    }

    public void setEdit_delete(String edit_delete) {
        this.edit_delete = edit_delete;
    }

    public String getPart_requested_image_1() {
        return part_requested_image_1;
    }

    public void setPart_requested_image_1(String part_requested_image_1) {
        this.part_requested_image_1 = part_requested_image_1;
    }

    public Double getDiscount() {
        return discount;
    }

    /**
     * Accepts null or any value, including negatives or values above the amount; no range check is
     * made here.
     */
    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getSpareImageFileName() {
        return spareImageFileName;
    }

    public void setSpareImageFileName(String spareImageFileName) {
        this.spareImageFileName = spareImageFileName;
    }
}
