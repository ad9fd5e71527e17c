/*
 * Holds the header of one treatment record: its date and the team leader and department; the
 * vehicle's registration, VIN, make and model; exterior, interior and total counts; job and
 * customer codes and a creation date; dealership code and name, service advisor, RO number and
 * comments. Every value is a String filled by one constructor and then read or replaced through
 * getters and setters. Fields are never parsed or checked against each other.
 */
package app.beldafen.com.getafix.modules;

public class TreatmentHeader
{
    /**
     * treatment_date and creation_date are separate values with no format enforced, and this class
     * never compares or orders them.
     */
    String treatment_date;
    String team_leader_login_id;
    String department;
    String registration_no;
    String vin;

    String make;
    String model;
    /**
     * The three counts are text, so the caller must parse them before adding or comparing them.
     */
    String exterior_count;
    String interior_count;
    /**
     * total_count is stored as passed. It is not computed from exterior_count and interior_count,
     * and changing either through its setter leaves the total unchanged.
     */
    String total_count;

    /**
     * job_code and customer_code are plain text identifiers; this class holds no reference to any
     * other object.
     */
    String job_code;

    String customer_code;
    String creation_date;
    String dealership_code;
    String dealership_name;
    String service_advisor;
    String ro_number;
    String foc_comments;

    /**
     * Stores eighteen Strings in declaration order. Because all share one type, an argument placed
     * one slot off still compiles and shifts values into the wrong fields, for instance
     * dealership_name where dealership_code belongs.
     */
    public TreatmentHeader(String treatment_date, String team_leader_login_id, String department,
                           String registration_no, String vin, String make, String model,
                           String exterior_count, String interior_count, String total_count,
                           String job_code, String customer_code, String creation_date,
                           String dealership_code, String dealership_name, String service_advisor,
                           String ro_number, String foc_comments) {
        this.treatment_date = treatment_date;
        this.team_leader_login_id = team_leader_login_id;
        this.department = department;
        this.registration_no = registration_no;
        this.vin = vin;
        this.make = make;
        this.model = model;
        this.exterior_count = exterior_count;
        this.interior_count = interior_count;
        this.total_count = total_count;
        this.job_code = job_code;
        this.customer_code = customer_code;
        this.creation_date = creation_date;
        this.dealership_code = dealership_code;
        this.dealership_name = dealership_name;
        this.service_advisor = service_advisor;
        this.ro_number = ro_number;
        this.foc_comments = foc_comments;
    }

    public String getTreatment_date() {
        return treatment_date;
    }

    public void setTreatment_date(String treatment_date) {
        this.treatment_date = treatment_date;
    }

    public String getTeam_leader_login_id() {
        return team_leader_login_id;
    }

    public void setTeam_leader_login_id(String team_leader_login_id) {
        this.team_leader_login_id = team_leader_login_id;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public void setRegistration_no(String registration_no) {
        this.registration_no = registration_no;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getExterior_count() {
        return exterior_count;
    }

    public void setExterior_count(String exterior_count) {
        this.exterior_count = exterior_count;
    }

    public String getInterior_count() {
        return interior_count;
    }

    public void setInterior_count(String interior_count) {
        this.interior_count = interior_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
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

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getDealership_code() {
        return dealership_code;
    }

    public void setDealership_code(String dealership_code) {
        this.dealership_code = dealership_code;
    }

    public String getDealership_name() {
        return dealership_name;
    }

    public void setDealership_name(String dealership_name) {
        this.dealership_name = dealership_name;
    }

    public String getService_advisor() {
        return service_advisor;
    }

    public void setService_advisor(String service_advisor) {
        this.service_advisor = service_advisor;
    }

    /**
     * The RO number is text, so leading zeros or letters are kept exactly as given.
     */
    public String getRo_number() {
        return ro_number;
    }

    public void setRo_number(String ro_number) {
        this.ro_number = ro_number;
    }

    public String getFoc_comments() {
        return foc_comments;
    }

    /**
     * Setters replace values in place on a mutable object, so every holder of the same reference
     * sees the change, and no setter rejects null.
     */
    public void setFoc_comments(String foc_comments) {
        this.foc_comments = foc_comments;
    }
}
