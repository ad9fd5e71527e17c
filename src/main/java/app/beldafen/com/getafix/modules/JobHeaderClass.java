/*
 * Holds one job record as thirty String fields: the job, its estimate, bay timing, four image
 * slots, the customer's contact details, the vehicle and payment status. No value is parsed or
 * validated. The constructor fills the fields in one call, plain getters and setters then read and
 * replace single values, and toString renders them for logs or debugging. Fields have no access
 * modifier, so other classes in this package can read and write them directly without going
 * through the setters.
 */
package app.beldafen.com.getafix.modules;

/**
 * Does not override equals or hashCode, so two instances built from identical values are still
 * unequal, and collections compare them by reference.
 */
public class JobHeaderClass {
    String business_login_id;
    String estimation_code;
    /**
     * Money values such as this one and total_job_amount are kept as text. Any sum or comparison
     * needs the caller to parse them first, and a non-numeric string is stored as readily as a
     * number.
     */
    String estimated_cost;
    String job_code;
    String customer_code;
    /**
     * Dates and times here, including job_completion_date and the bay start and end values, are
     * plain Strings with no format enforced. Sorting them as text follows character order, not
     * time order.
     */
    String job_createion_date;
    String job_completion_date;
    String job_status;
    String ticket_status;
    String job_assigned_to;
    String job_bay_name;
    String job_bay_started;
    String job_bay_ended;
    /**
     * The four image slots are fixed. A fifth image would need a new field, a constructor
     * parameter, accessors and a toString entry.
     */
    String job_image1;
    String job_image2;
    String job_image3;
    String job_image4;
    /**
     * A flag kept as a String rather than a boolean, so whatever text the caller passes is stored
     * unchanged and no check limits it to particular values.
     */
    String is_images_updated;
    String comments;
    String fullname;
    String email;
    String primaryphone;
    String registration_no1;
    String vin;
    String carmodel1;
    String carcolor1;
    String statement_payment_status;
    String template;
    String total_job_amount;
    String service_code;

    /**
     * Takes thirty Strings in the same order as the field declarations and stores each one
     * unchanged, including nulls. Every parameter has the same type, so swapping two arguments
     * still compiles and silently stores each value in the wrong field. For example, passing
     * primaryphone where email belongs puts each in the other's field, so call sites must match
     * this order exactly.
     */
    public JobHeaderClass(String business_login_id, String estimation_code, String estimated_cost, String job_code,
                          String customer_code, String job_createion_date, String job_completion_date, String job_status,
                          String ticket_status, String job_assigned_to, String job_bay_name, String job_bay_started,
                          String job_bay_ended, String job_image1, String job_image2, String job_image3, String job_image4,
                          String is_images_updated, String comments, String fullname, String email, String primaryphone,
                          String registration_no1, String vin, String carmodel1, String carcolor1, String statement_payment_status,
                          String template,String total_job_amount,String service_code) {
        this.business_login_id = business_login_id;
        this.estimation_code = estimation_code;
        this.estimated_cost = estimated_cost;
        this.job_code = job_code;
        this.customer_code = customer_code;
        this.job_createion_date = job_createion_date;
        this.job_completion_date = job_completion_date;
        this.job_status = job_status;
        this.ticket_status = ticket_status;
        this.job_assigned_to = job_assigned_to;
        this.job_bay_name = job_bay_name;
        this.job_bay_started = job_bay_started;
        this.job_bay_ended = job_bay_ended;
        this.job_image1 = job_image1;
        this.job_image2 = job_image2;
        this.job_image3 = job_image3;
        this.job_image4 = job_image4;
        this.is_images_updated = is_images_updated;
        this.comments = comments;
        this.fullname = fullname;
        this.email = email;
        this.primaryphone = primaryphone;
        this.registration_no1 = registration_no1;
        this.vin = vin;
        this.carmodel1 = carmodel1;
        this.carcolor1 = carcolor1;
        this.statement_payment_status = statement_payment_status;
        this.template = template;
        this.total_job_amount = total_job_amount;
        this.service_code = service_code;
    }

    @Override
    public String toString() {
        // Builds name='value' pairs by string concatenation, and a null field prints as the four
        // letters null inside the quotes. For example, job_code "J7" with a null email yields
        // job_code='J7' and email='null', which looks the same as a field that actually holds the
        // text null.
        return "JobHeaderClass{" +
                "business_login_id='" + business_login_id + '\'' +
                ", estimation_code='" + estimation_code + '\'' +
                ", estimated_cost='" + estimated_cost + '\'' +
                ", job_code='" + job_code + '\'' +
                ", customer_code='" + customer_code + '\'' +
                ", job_createion_date='" + job_createion_date + '\'' +
                ", job_completion_date='" + job_completion_date + '\'' +
                ", job_status='" + job_status + '\'' +
                ", ticket_status='" + ticket_status + '\'' +
                ", job_assigned_to='" + job_assigned_to + '\'' +
                ", job_bay_name='" + job_bay_name + '\'' +
                ", job_bay_started='" + job_bay_started + '\'' +
                ", job_bay_ended='" + job_bay_ended + '\'' +
                ", job_image1='" + job_image1 + '\'' +
                ", job_image2='" + job_image2 + '\'' +
                ", job_image3='" + job_image3 + '\'' +
                ", job_image4='" + job_image4 + '\'' +
                ", is_images_updated='" + is_images_updated + '\'' +
                ", comments='" + comments + '\'' +
                ", fullname='" + fullname + '\'' +
                ", email='" + email + '\'' +
                ", primaryphone='" + primaryphone + '\'' +
                ", registration_no1='" + registration_no1 + '\'' +
                ", vin='" + vin + '\'' +
                ", carmodel1='" + carmodel1 + '\'' +
                ", carcolor1='" + carcolor1 + '\'' +
                ", statement_payment_status='" + statement_payment_status + '\'' +
                ", template='" + template + '\'' +
                ", service_code='" + service_code + '\'' +
                '}';
    }

    /**
     * Getters return the stored reference as is and setters replace it without checks, so null or
     * empty text passes straight through in both directions.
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

    public String getEstimated_cost() {
        return estimated_cost;
    }

    public void setEstimated_cost(String estimated_cost) {
        this.estimated_cost = estimated_cost;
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

    /**
     * Accessor names follow the field names exactly, including job_createion_date, so renaming a
     * field means renaming its pair of methods and every caller.
     */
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

    public String getTicket_status() {
        return ticket_status;
    }

    public void setTicket_status(String ticket_status) {
        this.ticket_status = ticket_status;
    }

    public String getJob_assigned_to() {
        return job_assigned_to;
    }

    public void setJob_assigned_to(String job_assigned_to) {
        this.job_assigned_to = job_assigned_to;
    }

    public String getJob_bay_name() {
        return job_bay_name;
    }

    public void setJob_bay_name(String job_bay_name) {
        this.job_bay_name = job_bay_name;
    }

    public String getJob_bay_started() {
        return job_bay_started;
    }

    public void setJob_bay_started(String job_bay_started) {
        this.job_bay_started = job_bay_started;
    }

    public String getJob_bay_ended() {
        return job_bay_ended;
    }

    public void setJob_bay_ended(String job_bay_ended) {
        this.job_bay_ended = job_bay_ended;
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

    /**
     * Returns the text flag, so callers deciding on it must compare strings rather than test a
     * boolean.
     */
    public String getIs_images_updated() {
        return is_images_updated;
    }

    public void setIs_images_updated(String is_images_updated) {
        this.is_images_updated = is_images_updated;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Customer contact values from here to primaryphone are stored as given, and no format check
     * applies to email or phone.
     */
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

    /**
     * Vehicle fields registration_no1, carmodel1 and carcolor1 have their accessors here, while
     * the vin accessors sit further down after total_job_amount.
     */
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

    public String getStatement_payment_status() {
        return statement_payment_status;
    }

    public void setStatement_payment_status(String statement_payment_status) {
        this.statement_payment_status = statement_payment_status;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Returns the total as text exactly as it was set; nothing in this class computes it from
     * estimated_cost or any other field.
     */
    public String getTotal_job_amount() {
        return total_job_amount;
    }

    public void setTotal_job_amount(String total_job_amount) {
        this.total_job_amount = total_job_amount;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * The object is mutable: a setter call changes the instance in place, so every holder of the
     * same reference sees the new value.
     */
    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }
}
