/*
 * Holds one customer record as fifty string fields. They cover identity and category, names and
 * contact details, postal address, two vehicle slots plus one VIN and chassis, insurance and
 * emission periods, personal dates, tax and company identifiers, and vehicle year, variant and
 * package period. The single constructor fills every field by position. Each field has a getter
 * and setter that store values unchecked, and toString prints them all in declaration order.
 */
package app.beldafen.com.getafix.modules;

public class CustomerClass {

    /**
     * Login and customer codes identify the record; nothing here checks that they are set or
     * unique.
     */
    String business_login_id;
    String customer_code;
    String cust_category;
    String title;
    /**
     * fullname is stored separately from firstname and lastname and is never built from them, so
     * the three can disagree after a setter call.
     */
    String fullname;
    String firstname;
    String lastname;
    String email;
    /**
     * Both phone numbers are plain text, with no format or length check.
     */
    String primaryphone;
    String sendoaryphone;
    /**
     * The postal address is split over two lines plus city, state, country and pincode, all free
     * text.
     */
    String address1;
    String address2;
    String city;
    String state;
    String country;
    String pincode;
    String comments;
    /**
     * Fields ending in 1 and 2 describe two separate vehicles; each slot has its own make, model,
     * registration and colour.
     */
    String carmake1;
    String carmodel1;
    String registration_no1;
    String carcolor1;
    /**
     * vin and chassis have no slot suffix, and nothing in this class ties them to vehicle 1 or
     * vehicle 2.
     */
    String vin;
    String chassis;
    String carmake2;
    String carmodel2;
    String registration_no2;
    String carcolor2;
    /**
     * There is one fuel type for the whole record, not one per vehicle slot.
     */
    String fuel_type;
    String insuranceIssuer;
    String insuranceNo;
    /**
     * The insurance and emission from/to pairs are strings: no date format is parsed, and a from
     * value later than its to value is not rejected.
     */
    String insuranceFrom;
    String insuranceTo;
    String emissionFrom;
    String emissionTo;
    String anniversary;
    String DOB;

    /**
     * Tax and company identifiers are free text, with no format or checksum check.
     */
    String state_code;
    String gst_number;
    String pan_number;
    /**
     * company_code is a separate value; nothing here links it to business_login_id.
     */
    String company_code;

    /**
     * Customer type and the identifiers that follow are stored as text; which of them apply to a
     * given customer is not decided in this class.
     */
    String customer_type;
    String tc_number;
    String emirate_id;
    String registration_date;
    String trn_number;
    /**
     * These empty-string initial values are always replaced, because the only constructor assigns
     * all five from its arguments. A null argument therefore leaves the field null rather than
     * empty.
     */
    String vehicleYear="";
    String variant="";
    String package_name="";
    String package_from="";
    String package_to="";

    /**
     * Takes fifty String parameters by position, in the same order as the fields. The compiler
     * cannot catch two swapped arguments (for example city and state), so callers must follow this
     * order exactly.
     */
    public CustomerClass(String business_login_id, String customer_code, String cust_category, String title,
                         String fullname, String firstname, String lastname, String email, String primaryphone,
                         String sendoaryphone, String address1, String address2, String city, String state, String country,
                         String pincode, String comments, String carmake1, String carmodel1, String registration_no1,
                         String carcolor1, String vin, String chassis, String carmake2, String carmodel2,
                         String registration_no2, String carcolor2, String fuel_type, String insuranceIssuer, String insuranceNo,
                         String insuranceFrom, String insuranceTo, String emissionFrom, String emissionTo, String anniversary, String DOB,
                         String state_code, String gst_number, String pan_number, String company_code, String customer_type,
                         String tc_number, String emirate_id, String registration_date, String trn_number,String vehicleYear,
                         String variant,String package_name,String package_from,String package_to
                         ) {
        // Each argument is stored as given, with no trimming, defaulting or null check.
        this.business_login_id = business_login_id;
        this.customer_code = customer_code;
        this.cust_category = cust_category;
        this.title = title;
        this.fullname = fullname;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.primaryphone = primaryphone;
        this.sendoaryphone = sendoaryphone;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.comments = comments;
        // The assignments run through vehicle 1, then the unsuffixed vin and chassis, then vehicle
        // 2, matching the parameter order.
        this.carmake1 = carmake1;
        this.carmodel1 = carmodel1;
        this.registration_no1 = registration_no1;
        this.carcolor1 = carcolor1;
        this.vin = vin;
        this.chassis = chassis;
        this.carmake2 = carmake2;
        this.carmodel2 = carmodel2;
        this.registration_no2 = registration_no2;
        this.carcolor2 = carcolor2;
        this.fuel_type = fuel_type;
        this.insuranceIssuer = insuranceIssuer;
        this.insuranceNo = insuranceNo;
        this.insuranceFrom = insuranceFrom;
        this.insuranceTo = insuranceTo;
        this.emissionFrom = emissionFrom;
        this.emissionTo = emissionTo;
        this.anniversary = anniversary;
        this.DOB = DOB;
        this.state_code = state_code;
        this.gst_number = gst_number;
        this.pan_number = pan_number;
        this.company_code = company_code;
        this.customer_type = customer_type;
        this.tc_number = tc_number;
        this.emirate_id = emirate_id;
        this.registration_date = registration_date;
        this.trn_number = trn_number;
        this.vehicleYear=vehicleYear;
        this.variant=variant;
        this.package_name=package_name;
        this.package_from=package_from;
        this.package_to=package_to;

    }

    public String getBusiness_login_id() {
        return business_login_id;
    }

    /**
     * Setters change only their own field and accept null. Related fields, such as the three name
     * fields, are not updated together.
     */
    public void setBusiness_login_id(String business_login_id) {
        this.business_login_id = business_login_id;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getCust_category() {
        return cust_category;
    }

    public void setCust_category(String cust_category) {
        this.cust_category = cust_category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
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

    public String getSendoaryphone() {
        return sendoaryphone;
    }

    public void setSendoaryphone(String sendoaryphone) {
        this.sendoaryphone = sendoaryphone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * pincode is a string, so leading zeros are kept: 012345 stays 012345.
     */
    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCarmake1() {
        return carmake1;
    }

    /**
     * Editing one vehicle field leaves the rest of that slot, and the other slot, unchanged.
     */
    public void setCarmake1(String carmake1) {
        this.carmake1 = carmake1;
    }

    public String getCarmodel1() {
        return carmodel1;
    }

    public void setCarmodel1(String carmodel1) {
        this.carmodel1 = carmodel1;
    }

    public String getRegistration_no1() {
        return registration_no1;
    }

    public void setRegistration_no1(String registration_no1) {
        this.registration_no1 = registration_no1;
    }

    public String getCarcolor1() {
        return carcolor1;
    }

    public void setCarcolor1(String carcolor1) {
        this.carcolor1 = carcolor1;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getChassis() {
        return chassis;
    }

    public void setChassis(String chassis) {
        this.chassis = chassis;
    }

    public String getCarmake2() {
        return carmake2;
    }

    public void setCarmake2(String carmake2) {
        this.carmake2 = carmake2;
    }

    public String getCarmodel2() {
        return carmodel2;
    }

    public void setCarmodel2(String carmodel2) {
        this.carmodel2 = carmodel2;
    }

    public String getRegistration_no2() {
        return registration_no2;
    }

    public void setRegistration_no2(String registration_no2) {
        this.registration_no2 = registration_no2;
    }

    public String getCarcolor2() {
        return carcolor2;
    }

    public void setCarcolor2(String carcolor2) {
        this.carcolor2 = carcolor2;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getInsuranceIssuer() {
        return insuranceIssuer;
    }

    public void setInsuranceIssuer(String insuranceIssuer) {
        this.insuranceIssuer = insuranceIssuer;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getInsuranceFrom() {
        return insuranceFrom;
    }

    public void setInsuranceFrom(String insuranceFrom) {
        this.insuranceFrom = insuranceFrom;
    }

    public String getInsuranceTo() {
        return insuranceTo;
    }

    /**
     * Changing one end of a period neither touches nor checks the other end.
     */
    public void setInsuranceTo(String insuranceTo) {
        this.insuranceTo = insuranceTo;
    }

    public String getEmissionFrom() {
        return emissionFrom;
    }

    public void setEmissionFrom(String emissionFrom) {
        this.emissionFrom = emissionFrom;
    }

    public String getEmissionTo() {
        return emissionTo;
    }

    public void setEmissionTo(String emissionTo) {
        this.emissionTo = emissionTo;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getDOB() {
        return DOB;
    }

    /**
     * DOB and anniversary are plain strings; nothing here checks that they are dates.
     */
    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getState_code() {
        return state_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public String getGst_number() {
        return gst_number;
    }

    public void setGst_number(String gst_number) {
        this.gst_number = gst_number;
    }

    public String getPan_number() {
        return pan_number;
    }

    public void setPan_number(String pan_number) {
        this.pan_number = pan_number;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getTc_number() {
        return tc_number;
    }

    public void setTc_number(String tc_number) {
        this.tc_number = tc_number;
    }

    public String getEmirate_id() {
        return emirate_id;
    }

    public void setEmirate_id(String emirate_id) {
        this.emirate_id = emirate_id;
    }

    public String getRegistration_date() {
        return registration_date;
    }

    public void setRegistration_date(String registration_date) {
        this.registration_date = registration_date;
    }

    public String getTrn_number() {
        return trn_number;
    }

    public void setTrn_number(String trn_number) {
        this.trn_number = trn_number;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    /**
     * vehicleYear is text, so any value is stored without a numeric or range check.
     */
    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_from() {
        return package_from;
    }

    public void setPackage_from(String package_from) {
        this.package_from = package_from;
    }

    public String getPackage_to() {
        return package_to;
    }

    public void setPackage_to(String package_to) {
        this.package_to = package_to;
    }


    /**
     * Lists all fifty fields in declaration order, each value in single quotes. A null field
     * prints as 'null', which looks the same as the text null. The output includes contact and
     * identity details such as email, phone numbers and pan_number.
     */
    @Override
    public String toString() {
        return "CustomerClass{" +
                "business_login_id='" + business_login_id + '\'' +
                ", customer_code='" + customer_code + '\'' +
                ", cust_category='" + cust_category + '\'' +
                ", title='" + title + '\'' +
                ", fullname='" + fullname + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", email='" + email + '\'' +
                ", primaryphone='" + primaryphone + '\'' +
                ", sendoaryphone='" + sendoaryphone + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", country='" + country + '\'' +
                ", pincode='" + pincode + '\'' +
                ", comments='" + comments + '\'' +
                ", carmake1='" + carmake1 + '\'' +
                ", carmodel1='" + carmodel1 + '\'' +
                ", registration_no1='" + registration_no1 + '\'' +
                ", carcolor1='" + carcolor1 + '\'' +
                ", vin='" + vin + '\'' +
                ", chassis='" + chassis + '\'' +
                ", carmake2='" + carmake2 + '\'' +
                ", carmodel2='" + carmodel2 + '\'' +
                ", registration_no2='" + registration_no2 + '\'' +
                ", carcolor2='" + carcolor2 + '\'' +
                ", fuel_type='" + fuel_type + '\'' +
                ", insuranceIssuer='" + insuranceIssuer + '\'' +
                ", insuranceNo='" + insuranceNo + '\'' +
                ", insuranceFrom='" + insuranceFrom + '\'' +
                ", insuranceTo='" + insuranceTo + '\'' +
                ", emissionFrom='" + emissionFrom + '\'' +
                ", emissionTo='" + emissionTo + '\'' +
                ", anniversary='" + anniversary + '\'' +
                ", DOB='" + DOB + '\'' +
                ", state_code='" + state_code + '\'' +
                ", gst_number='" + gst_number + '\'' +
                ", pan_number='" + pan_number + '\'' +
                ", company_code='" + company_code + '\'' +
                ", customer_type='" + customer_type + '\'' +
                ", tc_number='" + tc_number + '\'' +
                ", emirate_id='" + emirate_id + '\'' +
                ", registration_date='" + registration_date + '\'' +
                ", trn_number='" + trn_number + '\'' +
                ", vehicleYear='" + vehicleYear + '\'' +
                ", variant='" + variant + '\'' +
                ", package_name='" + package_name + '\'' +
                ", package_from='" + package_from + '\'' +
                ", package_to='" + package_to + '\'' +
                '}';
    }

}
