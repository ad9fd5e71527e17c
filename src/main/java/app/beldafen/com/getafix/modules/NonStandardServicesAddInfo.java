/*
 * Holds one line of a service or spare-part entry: its type, name, part number, quantity, unit
 * price, tax percentage, amount and discount, plus tax-code, assignment, status, identifier and
 * image fields. A single constructor sets all seventeen values, and getters and setters expose
 * each one. Nothing here computes amounts or taxes from the other fields.
 */
package app.beldafen.com.getafix.modules;

public class NonStandardServicesAddInfo {
    private String ServiceType;
    private String ServiceName;
    private String Partno;
    /**
     * Quantity is a boxed Double, unlike the primitive doubles below, so it can be null. Assigning
     * getQty() to a double unboxes it and throws NullPointerException when it is null.
     */
    private Double Qty;
    private double UnitPrice;
    private double Tax_Percentage;
    /**
     * Amount is stored as given. It is not derived from Qty, UnitPrice, Tax_Percentage or
     * discount, and changing any of those through a setter leaves it unchanged.
     */
    private double Amount;
    /**
     * These "" initializers run before the constructor body, which then overwrites each of them.
     * An instance therefore holds null wherever the caller passed null.
     */
    private String assignedTo = "";
    private String status = "";
    private String hsn_code = "";
    /**
     * The cgst, sgst and igst values are text while Tax_Percentage is a double, and this class
     * does not keep the two kinds of tax data in step.
     */
    private String cgst = "";
    private String sgst = "";
    private String igst = "";
    private String id = "";
    private String part_requested_image_1 = "";
    private double discount ;
    private String spareImageFileName="";


    public NonStandardServicesAddInfo(String ServiceType, String ServiceName, String Partno, Double Qty, double UnitPrice,
                                      double Tax_Percentage, double Amount, String assignedTo, String status, String hsn_code,
                                      String cgst, String sgst, String igst, String id, String part_requested_image_1, double discount, String spareImageFileName) {

        this.ServiceType = ServiceType;
        this.ServiceName = ServiceName;
        this.Partno = Partno;
        this.Qty = Qty;
        this.UnitPrice = UnitPrice;
        this.Tax_Percentage = Tax_Percentage;
        this.Amount = Amount;
        this.assignedTo = assignedTo;
        this.status = status;
        this.hsn_code = hsn_code;
        this.cgst = cgst;
        this.sgst = sgst;
        this.igst = igst;
        this.id = id;
        this.part_requested_image_1 = part_requested_image_1;
        this.discount = discount;
        this.spareImageFileName = spareImageFileName;
    }

    public String getServiceType() {
        return ServiceType;
    }

    /**
     * The field name starts with a capital letter and the parameter does not. Java names are
     * case-sensitive, so the bare assignment targets the field without needing this, and the same
     * holds for the other capitalized fields' setters.
     */
    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getPartno() {
        return Partno;
    }

    public void setPartno(String partno) {
        Partno = partno;
    }

    public Double getQty() {
        return Qty;
    }

    public void setQty(Double qty) {
        Qty = qty;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getTax_Percentage() {
        return Tax_Percentage;
    }

    public void setTax_Percentage(double tax_Percentage) {
        Tax_Percentage = tax_Percentage;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getPart_requested_image_1() {
        return part_requested_image_1;
    }

    public void setPart_requested_image_1(String part_requested_image_1) {
        this.part_requested_image_1 = part_requested_image_1;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getSpareImageFileName() {
        return spareImageFileName;
    }

    public void setSpareImageFileName(String spareImageFileName) {
        this.spareImageFileName = spareImageFileName;
    }
}
