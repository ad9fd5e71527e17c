/*
 * Holds one invoice header record as 42 String fields. The fields cover job, customer, invoice,
 * tax and payment values, named as they are below. Values are set all at once through the
 * constructor or one at a time through setters, and read back through getters. Nothing here
 * parses, validates or computes anything: dates, amounts, percentages and flags are kept exactly
 * as the caller passes them, null included. Each setter replaces only its own field, so a total
 * stays whatever was last stored even when a related percentage changes. toString renders every
 * field on one line.
 */
package app.beldafen.com.getafix.modules;

/**
 * The fields have no access modifier, so any class in the same package can read or assign them
 * directly and skip the setters. Neither equals nor hashCode is overridden, so two instances
 * holding identical values are still unequal under equals and hash as distinct objects.
 */
public class InvoiceHeaderClass {

    /**
     * Fields are declared in the same order as the constructor parameters and the toString
     * entries. When adding, removing or renaming one, update all three places and add or drop its
     * getter and setter.
     */
    String business_login_id ;
    String estimation_code;
    String job_code;
    String customer_code;
    /**
     * Dates are plain text with no format enforced here. Sorting or comparing them as strings only
     * matches time order if every caller writes a fixed-width, zero-padded, year-first form.
     */
    String job_createion_date;
    String job_completion_date;
    String job_status;
    String job_assigned_to;
    /**
     * The four images are separate fixed slots rather than a collection. Supporting a fifth needs
     * a new field, a constructor parameter, an accessor pair and a toString entry.
     */
    String job_image1;
    String job_image2;
    String job_image3;
    String job_image4;
    String comments;
    /**
     * The amount is stored as text, so callers must parse it before any arithmetic and must handle
     * a null or blank value before parsing.
     */
    String total_job_amount;
    String fullname;
    String email;
    String primaryphone;
    /**
     * Each of these suffixed fields holds a single value; the class has no indexed or repeated
     * form of them.
     */
    String registration_no1;
    String carmodel1;
    String carcolor1;
    String invoice_number;
    String invoice_status;
    String invoice_date;
    /**
     * The paid marker is a String rather than a boolean, so whatever text the caller stores is
     * kept as is. Checks against it must compare text, and so must checks on
     * invoice_sent_to_customer.
     */
    String invoice_paid;
    String invoice_prepared_by;
    String invoice_tax_method;
    /**
     * The discount type and the discount amount-or-percent are separate fields. Reading
     * invoice_discount_amt_percent correctly depends on invoice_discount_type as the caller
     * interprets it; this class never combines them.
     */
    String invoice_discount_type;
    String invoice_discount_amt_percent;
    /**
     * Percentage fields and the matching total fields are independent. For example, changing
     * invoice_o_service_tax_percentage from "15" to "18" through its setter leaves
     * invoice_o_total_service_tax at its old value until that field's own setter is called.
     */
    String invoice_o_vat_percentage;
    String invoice_o_service_tax_percentage;
    String invoice_o_swachh_bharat_cesss_percentage;
    String invoice_o_krishi_kalyan_cess_percentage;
    String invoice_o_total_service_tax;
    String invoice_o_total_swachh_bharat_cess;
    String invoice_o_total_krishi_kalyan_cess;
    String invoice_o_discounted_amount;
    String invoice_o_standard_total_amount;
    String invoice_o_nonstandard_total_amount;
    /**
     * The net amount is stored, not derived from the standard total, nonstandard total, discount
     * or tax totals. Keeping it consistent with them is up to whoever fills the object.
     */
    String invoice_o_net_invoice_amount;
    String invoice_sent_to_customer;
    String template_name;
    String payment_method;



    /**
     * All 42 parameters are Strings and are matched by position. Swapping two arguments therefore
     * compiles without error and stores values in the wrong fields. Each argument is assigned as
     * given, with null allowed, and no field gets a default.
     */
    public InvoiceHeaderClass(String business_login_id, String estimation_code, String job_code, String customer_code, String job_createion_date, String job_completion_date, String job_status, String job_assigned_to, String job_image1, String job_image2, String job_image3, String job_image4, String comments, String total_job_amount, String fullname, String email, String primaryphone, String registration_no1, String carmodel1, String carcolor1, String invoice_number, String invoice_status, String invoice_date, String invoice_paid, String invoice_prepared_by, String invoice_tax_method, String invoice_discount_type, String invoice_discount_amt_percent, String invoice_o_vat_percentage, String invoice_o_service_tax_percentage, String invoice_o_swachh_bharat_cesss_percentage, String invoice_o_krishi_kalyan_cess_percentage, String invoice_o_total_service_tax, String invoice_o_total_swachh_bharat_cess, String invoice_o_total_krishi_kalyan_cess, String invoice_o_discounted_amount, String invoice_o_standard_total_amount, String invoice_o_nonstandard_total_amount, String invoice_o_net_invoice_amount, String invoice_sent_to_customer, String template_name, String payment_method) {
        this.business_login_id = business_login_id;
        this.estimation_code = estimation_code;
        this.job_code = job_code;
        this.customer_code = customer_code;
        this.job_createion_date = job_createion_date;
        this.job_completion_date = job_completion_date;
        this.job_status = job_status;
        this.job_assigned_to = job_assigned_to;
        this.job_image1 = job_image1;
        this.job_image2 = job_image2;
        this.job_image3 = job_image3;
        this.job_image4 = job_image4;
        this.comments = comments;
        this.total_job_amount = total_job_amount;
        this.fullname = fullname;
        this.email = email;
        this.primaryphone = primaryphone;
        this.registration_no1 = registration_no1;
        this.carmodel1 = carmodel1;
        this.carcolor1 = carcolor1;
        this.invoice_number = invoice_number;
        this.invoice_status = invoice_status;
        this.invoice_date = invoice_date;
        this.invoice_paid = invoice_paid;
        this.invoice_prepared_by = invoice_prepared_by;
        this.invoice_tax_method = invoice_tax_method;
        this.invoice_discount_type = invoice_discount_type;
        this.invoice_discount_amt_percent = invoice_discount_amt_percent;
        this.invoice_o_vat_percentage = invoice_o_vat_percentage;
        this.invoice_o_service_tax_percentage = invoice_o_service_tax_percentage;
        this.invoice_o_swachh_bharat_cesss_percentage = invoice_o_swachh_bharat_cesss_percentage;
        this.invoice_o_krishi_kalyan_cess_percentage = invoice_o_krishi_kalyan_cess_percentage;
        this.invoice_o_total_service_tax = invoice_o_total_service_tax;
        this.invoice_o_total_swachh_bharat_cess = invoice_o_total_swachh_bharat_cess;
        this.invoice_o_total_krishi_kalyan_cess = invoice_o_total_krishi_kalyan_cess;
        this.invoice_o_discounted_amount = invoice_o_discounted_amount;
        this.invoice_o_standard_total_amount = invoice_o_standard_total_amount;
        this.invoice_o_nonstandard_total_amount = invoice_o_nonstandard_total_amount;
        this.invoice_o_net_invoice_amount = invoice_o_net_invoice_amount;
        this.invoice_sent_to_customer = invoice_sent_to_customer;
        this.template_name = template_name;
        this.payment_method = payment_method;
    }

    @Override
    public String toString() {
        // Builds one line by concatenation, with each value wrapped in single quotes. A null field
        // prints as 'null', so a null field and a stored text of "null" look identical in the
        // output.
        return "InvoiceHeaderClass{" +
                "business_login_id='" + business_login_id + '\'' +
                ", estimation_code='" + estimation_code + '\'' +
                ", job_code='" + job_code + '\'' +
                ", customer_code='" + customer_code + '\'' +
                ", job_createion_date='" + job_createion_date + '\'' +
                ", job_completion_date='" + job_completion_date + '\'' +
                ", job_status='" + job_status + '\'' +
                ", job_assigned_to='" + job_assigned_to + '\'' +
                ", job_image1='" + job_image1 + '\'' +
                ", job_image2='" + job_image2 + '\'' +
                ", job_image3='" + job_image3 + '\'' +
                ", job_image4='" + job_image4 + '\'' +
                ", comments='" + comments + '\'' +
                ", total_job_amount='" + total_job_amount + '\'' +
                ", fullname='" + fullname + '\'' +
                ", email='" + email + '\'' +
                ", primaryphone='" + primaryphone + '\'' +
                ", registration_no1='" + registration_no1 + '\'' +
                ", carmodel1='" + carmodel1 + '\'' +
                ", carcolor1='" + carcolor1 + '\'' +
                ", invoice_number='" + invoice_number + '\'' +
                ", invoice_status='" + invoice_status + '\'' +
                ", invoice_date='" + invoice_date + '\'' +
                ", invoice_paid='" + invoice_paid + '\'' +
                ", invoice_prepared_by='" + invoice_prepared_by + '\'' +
                ", invoice_tax_method='" + invoice_tax_method + '\'' +
                ", invoice_discount_type='" + invoice_discount_type + '\'' +
                ", invoice_discount_amt_percent='" + invoice_discount_amt_percent + '\'' +
                ", invoice_o_vat_percentage='" + invoice_o_vat_percentage + '\'' +
                ", invoice_o_service_tax_percentage='" + invoice_o_service_tax_percentage + '\'' +
                ", invoice_o_swachh_bharat_cesss_percentage='" + invoice_o_swachh_bharat_cesss_percentage + '\'' +
                ", invoice_o_krishi_kalyan_cess_percentage='" + invoice_o_krishi_kalyan_cess_percentage + '\'' +
                ", invoice_o_total_service_tax='" + invoice_o_total_service_tax + '\'' +
                ", invoice_o_total_swachh_bharat_cess='" + invoice_o_total_swachh_bharat_cess + '\'' +
                ", invoice_o_total_krishi_kalyan_cess='" + invoice_o_total_krishi_kalyan_cess + '\'' +
                ", invoice_o_discounted_amount='" + invoice_o_discounted_amount + '\'' +
                ", invoice_o_standard_total_amount='" + invoice_o_standard_total_amount + '\'' +
                ", invoice_o_nonstandard_total_amount='" + invoice_o_nonstandard_total_amount + '\'' +
                ", invoice_o_net_invoice_amount='" + invoice_o_net_invoice_amount + '\'' +
                ", invoice_sent_to_customer='" + invoice_sent_to_customer + '\'' +
                ", template_name='" + template_name + '\'' +
                ", payment_method='" + payment_method + '\'' +
                '}';
    }

    /**
     * Each getter returns the stored reference unchanged, and each setter replaces it without any
     * check. Strings are immutable, so a returned value cannot be altered through the object.
     */
    public String getBusiness_login_id() {
        return business_login_id;
    }

    public void setBusiness_login_id(String business_login_id) {
        this.business_login_id = business_login_id;
    }

    public String getEstimation_code() {
        return estimation_code;
    }

    public void setEstimation_code(String estimation_code) {
        this.estimation_code = estimation_code;
    }

    public String getJob_code() {
        return job_code;
    }

    public void setJob_code(String job_code) {
        this.job_code = job_code;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getJob_createion_date() {
        return job_createion_date;
    }

    public void setJob_createion_date(String job_createion_date) {
        this.job_createion_date = job_createion_date;
    }

    public String getJob_completion_date() {
        return job_completion_date;
    }

    public void setJob_completion_date(String job_completion_date) {
        this.job_completion_date = job_completion_date;
    }

    public String getJob_status() {
        return job_status;
    }

    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public String getJob_assigned_to() {
        return job_assigned_to;
    }

    public void setJob_assigned_to(String job_assigned_to) {
        this.job_assigned_to = job_assigned_to;
    }

    public String getJob_image1() {
        return job_image1;
    }

    public void setJob_image1(String job_image1) {
        this.job_image1 = job_image1;
    }

    public String getJob_image2() {
        return job_image2;
    }

    public void setJob_image2(String job_image2) {
        this.job_image2 = job_image2;
    }

    public String getJob_image3() {
        return job_image3;
    }

    public void setJob_image3(String job_image3) {
        this.job_image3 = job_image3;
    }

    public String getJob_image4() {
        return job_image4;
    }

    public void setJob_image4(String job_image4) {
        this.job_image4 = job_image4;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getTotal_job_amount() {
        return total_job_amount;
    }

    public void setTotal_job_amount(String total_job_amount) {
        this.total_job_amount = total_job_amount;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPrimaryphone() {
        return primaryphone;
    }

    public void setPrimaryphone(String primaryphone) {
        this.primaryphone = primaryphone;
    }

    public String getRegistration_no1() {
        return registration_no1;
    }

    public void setRegistration_no1(String registration_no1) {
        this.registration_no1 = registration_no1;
    }

    public String getCarmodel1() {
        return carmodel1;
    }

    public void setCarmodel1(String carmodel1) {
        this.carmodel1 = carmodel1;
    }

    public String getCarcolor1() {
        return carcolor1;
    }

    public void setCarcolor1(String carcolor1) {
        this.carcolor1 = carcolor1;
    }

    /**
     * No uniqueness or format check is made on the invoice number; duplicates across instances are
     * not detected here.
     */
    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(String invoice_status) {
        this.invoice_status = invoice_status;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_paid() {
        return invoice_paid;
    }

    public void setInvoice_paid(String invoice_paid) {
        this.invoice_paid = invoice_paid;
    }

    public String getInvoice_prepared_by() {
        return invoice_prepared_by;
    }

    public void setInvoice_prepared_by(String invoice_prepared_by) {
        this.invoice_prepared_by = invoice_prepared_by;
    }

    public String getInvoice_tax_method() {
        return invoice_tax_method;
    }

    public void setInvoice_tax_method(String invoice_tax_method) {
        this.invoice_tax_method = invoice_tax_method;
    }

    public String getInvoice_discount_type() {
        return invoice_discount_type;
    }

    public void setInvoice_discount_type(String invoice_discount_type) {
        this.invoice_discount_type = invoice_discount_type;
    }

    public String getInvoice_discount_amt_percent() {
        return invoice_discount_amt_percent;
    }

    public void setInvoice_discount_amt_percent(String invoice_discount_amt_percent) {
        this.invoice_discount_amt_percent = invoice_discount_amt_percent;
    }

    /**
     * Percentage getters return the raw text. Any numeric use, such as dividing by 100, requires
     * parsing by the caller.
     */
    public String getInvoice_o_vat_percentage() {
        return invoice_o_vat_percentage;
    }

    public void setInvoice_o_vat_percentage(String invoice_o_vat_percentage) {
        this.invoice_o_vat_percentage = invoice_o_vat_percentage;
    }

    public String getInvoice_o_service_tax_percentage() {
        return invoice_o_service_tax_percentage;
    }

    public void setInvoice_o_service_tax_percentage(String invoice_o_service_tax_percentage) {
        this.invoice_o_service_tax_percentage = invoice_o_service_tax_percentage;
    }

    public String getInvoice_o_swachh_bharat_cesss_percentage() {
        return invoice_o_swachh_bharat_cesss_percentage;
    }

    public void setInvoice_o_swachh_bharat_cesss_percentage(String invoice_o_swachh_bharat_cesss_percentage) {
        this.invoice_o_swachh_bharat_cesss_percentage = invoice_o_swachh_bharat_cesss_percentage;
    }

    public String getInvoice_o_krishi_kalyan_cess_percentage() {
        return invoice_o_krishi_kalyan_cess_percentage;
    }

    public void setInvoice_o_krishi_kalyan_cess_percentage(String invoice_o_krishi_kalyan_cess_percentage) {
        this.invoice_o_krishi_kalyan_cess_percentage = invoice_o_krishi_kalyan_cess_percentage;
    }

    public String getInvoice_o_total_service_tax() {
        return invoice_o_total_service_tax;
    }

    public void setInvoice_o_total_service_tax(String invoice_o_total_service_tax) {
        this.invoice_o_total_service_tax = invoice_o_total_service_tax;
    }

    public String getInvoice_o_total_swachh_bharat_cess() {
        return invoice_o_total_swachh_bharat_cess;
    }

    public void setInvoice_o_total_swachh_bharat_cess(String invoice_o_total_swachh_bharat_cess) {
        this.invoice_o_total_swachh_bharat_cess = invoice_o_total_swachh_bharat_cess;
    }

    public String getInvoice_o_total_krishi_kalyan_cess() {
        return invoice_o_total_krishi_kalyan_cess;
    }

    public void setInvoice_o_total_krishi_kalyan_cess(String invoice_o_total_krishi_kalyan_cess) {
        this.invoice_o_total_krishi_kalyan_cess = invoice_o_total_krishi_kalyan_cess;
    }

    public String getInvoice_o_discounted_amount() {
        return invoice_o_discounted_amount;
    }

    public void setInvoice_o_discounted_amount(String invoice_o_discounted_amount) {
        this.invoice_o_discounted_amount = invoice_o_discounted_amount;
    }

    public String getInvoice_o_standard_total_amount() {
        return invoice_o_standard_total_amount;
    }

    public void setInvoice_o_standard_total_amount(String invoice_o_standard_total_amount) {
        this.invoice_o_standard_total_amount = invoice_o_standard_total_amount;
    }

    public String getInvoice_o_nonstandard_total_amount() {
        return invoice_o_nonstandard_total_amount;
    }

    public void setInvoice_o_nonstandard_total_amount(String invoice_o_nonstandard_total_amount) {
        this.invoice_o_nonstandard_total_amount = invoice_o_nonstandard_total_amount;
    }

    /**
     * Returns the stored net amount as last set; nothing is recalculated when it is read.
     */
    public String getInvoice_o_net_invoice_amount() {
        return invoice_o_net_invoice_amount;
    }

    public void setInvoice_o_net_invoice_amount(String invoice_o_net_invoice_amount) {
        this.invoice_o_net_invoice_amount = invoice_o_net_invoice_amount;
    }

    public String getInvoice_sent_to_customer() {
        return invoice_sent_to_customer;
    }

    public void setInvoice_sent_to_customer(String invoice_sent_to_customer) {
        this.invoice_sent_to_customer = invoice_sent_to_customer;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getPayment_method() {
        return payment_method;
    }

    /**
     * Accepts any text, and passing null clears the payment method.
     */
    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }
}
