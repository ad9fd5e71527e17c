/*
 * Holds one estimate header record as 32 string fields, so a single object carries both the
 * estimate's own values and the customer and vehicle details shown with it. The constructor fills
 * every field at once, in the same order the fields are declared. After that, getters and setters
 * read or replace one field at a time. No step checks, parses or converts any value, so dates,
 * amounts, flags and image data keep whatever text form the caller supplied, null included.
 * toString renders all 32 fields in declaration order for logging or debugging.
 */
package app.beldafen.com.getafix.modules;

/**
 * The fields have no access modifier, so any class in this package can read or assign them
 * directly and skip the setters; identity equality is inherited from Object because equals and
 * hashCode are not overridden.
 */
public class EstimatesHeaderClass {
    /**
     * The first 22 fields describe the estimate itself; each one is a String, so no value here is
     * checked as a number, date or boolean.
     */
    String business_login_id;
    String estimation_code;
    String customer_code;
    /**
     * Like the other date and time fields, this stays plain text, and nothing here compares it
     * with estimated_delivery_datetime or the audit timestamps.
     */
    String estimate_date;
    String carscratch_mark;
    String carcondition_compliant;
    String fuel_indicator_value;
    String odometer_value;
    /**
     * Stored as text, so totals or comparisons must parse it first, and a value such as "1,250.00"
     * would be kept exactly as given.
     */
    String estimated_cost;
    String estimated_delivery_datetime;
    /**
     * The signature and the four car images are kept as opaque strings; this class neither encodes
     * nor decodes them.
     */
    String customer_signature_image;
    /**
     * Flag fields such as this one, is_images_updated and is_estimate_freezed are strings, so the
     * meaning of each value depends wholly on what callers agree to store.
     */
    String customer_approval_isdone;
    String customer_carimage1;
    String customer_carimage2;
    String customer_carimage3;
    String customer_carimage4;
    String is_images_updated;
    String image_update_datetime;
    /**
     * These audit fields are assigned only through the constructor or their setters; nothing here
     * stamps them automatically when another field changes.
     */
    String created_on;
    String last_modified_on;
    String created_by;
    String last_modified_by;

    /**
     * The last ten fields carry customer and vehicle details kept beside the estimate; only one
     * registration, model and colour slot exists, each ending in 1.
     */
    String fullname;
    String email;
    String primaryphone;
    String registration_no1;
    String carmodel1;
    String carcolor1;
    String is_estimate_freezed;
    String job_type;
    String internal_comments;
    String internal_reference_number;

    /**
     * Because all 32 parameters are Strings and assigned by position, swapping two arguments still
     * compiles and silently stores values in the wrong fields, so callers must keep this exact
     * order, which ends with job_type, internal_comments and internal_reference_number.
     */
    public EstimatesHeaderClass(String business_login_id, String estimation_code, String customer_code, String estimate_date, String carscratch_mark, String carcondition_compliant, String fuel_indicator_value, String odometer_value, String estimated_cost, String estimated_delivery_datetime, String customer_signature_image, String customer_approval_isdone, String customer_carimage1, String customer_carimage2, String customer_carimage3, String customer_carimage4, String is_images_updated, String image_update_datetime, String created_on, String last_modified_on, String created_by, String last_modified_by, String fullname, String email, String primaryphone, String registration_no1, String carmodel1, String carcolor1, String is_estimate_freezed, String job_type,String internal_comments,String internal_reference_number) {
        this.business_login_id = business_login_id;
        this.estimation_code = estimation_code;
        this.customer_code = customer_code;
        this.estimate_date = estimate_date;
        this.carscratch_mark = carscratch_mark;
        this.carcondition_compliant = carcondition_compliant;
        this.fuel_indicator_value = fuel_indicator_value;
        this.odometer_value = odometer_value;
        this.estimated_cost = estimated_cost;
        this.estimated_delivery_datetime = estimated_delivery_datetime;
        this.customer_signature_image = customer_signature_image;
        this.customer_approval_isdone = customer_approval_isdone;
        this.customer_carimage1 = customer_carimage1;
        this.customer_carimage2 = customer_carimage2;
        this.customer_carimage3 = customer_carimage3;
        this.customer_carimage4 = customer_carimage4;
        this.is_images_updated = is_images_updated;
        this.image_update_datetime = image_update_datetime;
        this.created_on = created_on;
        this.last_modified_on = last_modified_on;
        this.created_by = created_by;
        this.last_modified_by = last_modified_by;
        this.fullname = fullname;
        this.email = email;
        this.primaryphone = primaryphone;
        this.registration_no1 = registration_no1;
        this.carmodel1 = carmodel1;
        this.carcolor1 = carcolor1;
        this.is_estimate_freezed = is_estimate_freezed;
        this.job_type = job_type;
        this.internal_comments = internal_comments;
        this.internal_reference_number = internal_reference_number;
    }

    /**
     * Each getter returns the stored reference as is, which may be null if null was passed in.
     */
    public String getBusiness_login_id() {
        return business_login_id;
    }

    /**
     * Each setter overwrites one field with no validation and touches no other field, so
     * last_modified_on and last_modified_by stay unchanged unless they are set separately.
     */
    public void setBusiness_login_id(String business_login_id) {
        this.business_login_id = business_login_id;
    }

    public String getEstimation_code() {
        return estimation_code;
    }

    public void setEstimation_code(String estimation_code) {
        this.estimation_code = estimation_code;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getEstimate_date() {
        return estimate_date;
    }

    public void setEstimate_date(String estimate_date) {
        this.estimate_date = estimate_date;
    }

    public String getCarscratch_mark() {
        return carscratch_mark;
    }

    public void setCarscratch_mark(String carscratch_mark) {
        this.carscratch_mark = carscratch_mark;
    }

    public String getCarcondition_compliant() {
        return carcondition_compliant;
    }

    public void setCarcondition_compliant(String carcondition_compliant) {
        this.carcondition_compliant = carcondition_compliant;
    }

    public String getFuel_indicator_value() {
        return fuel_indicator_value;
    }

    public void setFuel_indicator_value(String fuel_indicator_value) {
        this.fuel_indicator_value = fuel_indicator_value;
    }

    public String getOdometer_value() {
        return odometer_value;
    }

    public void setOdometer_value(String odometer_value) {
        this.odometer_value = odometer_value;
    }

    /**
     * Returns the cost text exactly as stored; parsing, including any handling of an empty or null
     * value, is left to the caller.
     */
    public String getEstimated_cost() {
        return estimated_cost;
    }

    public void setEstimated_cost(String estimated_cost) {
        this.estimated_cost = estimated_cost;
    }

    public String getEstimated_delivery_datetime() {
        return estimated_delivery_datetime;
    }

    public void setEstimated_delivery_datetime(String estimated_delivery_datetime) {
        this.estimated_delivery_datetime = estimated_delivery_datetime;
    }

    public String getCustomer_signature_image() {
        return customer_signature_image;
    }

    public void setCustomer_signature_image(String customer_signature_image) {
        this.customer_signature_image = customer_signature_image;
    }

    /**
     * Returns the approval flag as raw text with no conversion to a boolean.
     */
    public String getCustomer_approval_isdone() {
        return customer_approval_isdone;
    }

    /**
     * Replaces the approval flag without updating customer_signature_image or any timestamp.
     */
    public void setCustomer_approval_isdone(String customer_approval_isdone) {
        this.customer_approval_isdone = customer_approval_isdone;
    }

    public String getCustomer_carimage1() {
        return customer_carimage1;
    }

    public void setCustomer_carimage1(String customer_carimage1) {
        this.customer_carimage1 = customer_carimage1;
    }

    public String getCustomer_carimage2() {
        return customer_carimage2;
    }

    public void setCustomer_carimage2(String customer_carimage2) {
        this.customer_carimage2 = customer_carimage2;
    }

    public String getCustomer_carimage3() {
        return customer_carimage3;
    }

    public void setCustomer_carimage3(String customer_carimage3) {
        this.customer_carimage3 = customer_carimage3;
    }

    public String getCustomer_carimage4() {
        return customer_carimage4;
    }

    public void setCustomer_carimage4(String customer_carimage4) {
        this.customer_carimage4 = customer_carimage4;
    }

    public String getIs_images_updated() {
        return is_images_updated;
    }

    public void setIs_images_updated(String is_images_updated) {
        this.is_images_updated = is_images_updated;
    }

    public String getImage_update_datetime() {
        return image_update_datetime;
    }

    public void setImage_update_datetime(String image_update_datetime) {
        this.image_update_datetime = image_update_datetime;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getLast_modified_on() {
        return last_modified_on;
    }

    public void setLast_modified_on(String last_modified_on) {
        this.last_modified_on = last_modified_on;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getLast_modified_by() {
        return last_modified_by;
    }

    public void setLast_modified_by(String last_modified_by) {
        this.last_modified_by = last_modified_by;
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
     * Returns the freeze flag as raw text with no conversion to a boolean.
     */
    public String getIs_estimate_freezed() {
        return is_estimate_freezed;
    }

    /**
     * No setter in this class reads this flag, so once it is set, the other fields can still be
     * changed through their setters.
     */
    public void setIs_estimate_freezed(String is_estimate_freezed) {
        this.is_estimate_freezed = is_estimate_freezed;
    }

    public String getJob_type() {
        return job_type;
    }

    public void setJob_type(String job_type) {
        this.job_type = job_type;
    }

    public String getInternal_comments() {
        return internal_comments;
    }

    public void setInternal_comments(String internal_comments) {
        this.internal_comments = internal_comments;
    }

    public String getInternal_reference_number() {
        return internal_reference_number;
    }

    public void setInternal_reference_number(String internal_reference_number) {
        this.internal_reference_number = internal_reference_number;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null', which cannot
        // be told apart from the literal text "null"; every field is included, among them email,
        // phone, signature and image strings, so the whole record ends up wherever this output is
        // logged.
        return "EstimatesHeaderClass{" +
                "business_login_id='" + business_login_id + '\'' +
                ", estimation_code='" + estimation_code + '\'' +
                ", customer_code='" + customer_code + '\'' +
                ", estimate_date='" + estimate_date + '\'' +
                ", carscratch_mark='" + carscratch_mark + '\'' +
                ", carcondition_compliant='" + carcondition_compliant + '\'' +
                ", fuel_indicator_value='" + fuel_indicator_value + '\'' +
                ", odometer_value='" + odometer_value + '\'' +
                ", estimated_cost='" + estimated_cost + '\'' +
                ", estimated_delivery_datetime='" + estimated_delivery_datetime + '\'' +
                ", customer_signature_image='" + customer_signature_image + '\'' +
                ", customer_approval_isdone='" + customer_approval_isdone + '\'' +
                ", customer_carimage1='" + customer_carimage1 + '\'' +
                ", customer_carimage2='" + customer_carimage2 + '\'' +
                ", customer_carimage3='" + customer_carimage3 + '\'' +
                ", customer_carimage4='" + customer_carimage4 + '\'' +
                ", is_images_updated='" + is_images_updated + '\'' +
                ", image_update_datetime='" + image_update_datetime + '\'' +
                ", created_on='" + created_on + '\'' +
                ", last_modified_on='" + last_modified_on + '\'' +
                ", created_by='" + created_by + '\'' +
                ", last_modified_by='" + last_modified_by + '\'' +
                ", fullname='" + fullname + '\'' +
                ", email='" + email + '\'' +
                ", primaryphone='" + primaryphone + '\'' +
                ", registration_no1='" + registration_no1 + '\'' +
                ", carmodel1='" + carmodel1 + '\'' +
                ", carcolor1='" + carcolor1 + '\'' +
                ", is_estimate_freezed='" + is_estimate_freezed + '\'' +
                ", job_type='" + job_type + '\'' +
                ", internal_comments='" + internal_comments + '\'' +
                ", internal_reference_number='" + internal_reference_number + '\'' +
                '}';
    }
}
