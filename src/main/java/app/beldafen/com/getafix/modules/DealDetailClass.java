/*
 * Holds one deal record as strings: owning login, deal and lead codes, pipeline name and stage,
 * context, organisation, title, value, owner and status. toString prints every field, and each
 * field has a getter and setter that store values with no checks.
 */
package app.beldafen.com.getafix.modules;

public class DealDetailClass {
    String business_login_id;
    /**
     * deal_code and lead_code are stored as given; nothing in this class ties a deal to its lead
     * or checks that either is set.
     */
    String deal_code;
    String lead_code;
    String pipeline_name;
    String pipeline_stage;
    String lead_context;
    String organisation;
    String deal_title;
    /**
     * Kept as text, so no amount is parsed, rounded or validated here.
     */
    String deal_value;
    String deal_owner;
    String status;

    /**
     * Takes eleven String parameters in field order. A swapped pair compiles and only shows up as
     * wrong values at run time.
     */
    public DealDetailClass(String business_login_id, String deal_code, String lead_code,
                           String pipeline_name, String pipeline_stage, String lead_context,
                           String organisation, String deal_title, String deal_value, String deal_owner, String status) {
        this.business_login_id = business_login_id;
        this.deal_code = deal_code;
        this.lead_code = lead_code;
        this.pipeline_name = pipeline_name;
        this.pipeline_stage = pipeline_stage;
        this.lead_context = lead_context;
        this.organisation = organisation;
        this.deal_title = deal_title;
        this.deal_value = deal_value;
        this.deal_owner = deal_owner;
        this.status = status;
    }

    /**
     * Prints every field in declaration order, each in single quotes. A null field appears as
     * status='null', the same as the text null.
     */
    @Override
    public String toString() {
        return "DealDetailClass{" +
                "business_login_id='" + business_login_id + '\'' +
                ", deal_code='" + deal_code + '\'' +
                ", lead_code='" + lead_code + '\'' +
                ", pipeline_name='" + pipeline_name + '\'' +
                ", pipeline_stage='" + pipeline_stage + '\'' +
                ", lead_context='" + lead_context + '\'' +
                ", organisation='" + organisation + '\'' +
                ", deal_title='" + deal_title + '\'' +
                ", deal_value='" + deal_value + '\'' +
                ", deal_owner='" + deal_owner + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getBusiness_login_id() {
        return business_login_id;
    }

    /**
     * Setters accept any value, including null, and change only their own field.
     */
    public void setBusiness_login_id(String business_login_id) {
        this.business_login_id = business_login_id;
    }

    public String getDeal_code() {
        return deal_code;
    }

    public void setDeal_code(String deal_code) {
        this.deal_code = deal_code;
    }

    public String getLead_code() {
        return lead_code;
    }

    public void setLead_code(String lead_code) {
        this.lead_code = lead_code;
    }

    public String getPipeline_name() {
        return pipeline_name;
    }

    public void setPipeline_name(String pipeline_name) {
        this.pipeline_name = pipeline_name;
    }

    public String getPipeline_stage() {
        return pipeline_stage;
    }

    public void setPipeline_stage(String pipeline_stage) {
        this.pipeline_stage = pipeline_stage;
    }

    public String getLead_context() {
        return lead_context;
    }

    public void setLead_context(String lead_context) {
        this.lead_context = lead_context;
    }

    public String getOrganisation() {
        return organisation;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    public String getDeal_title() {
        return deal_title;
    }

    public void setDeal_title(String deal_title) {
        this.deal_title = deal_title;
    }

    public String getDeal_value() {
        return deal_value;
    }

    public void setDeal_value(String deal_value) {
        this.deal_value = deal_value;
    }

    public String getDeal_owner() {
        return deal_owner;
    }

    public void setDeal_owner(String deal_owner) {
        this.deal_owner = deal_owner;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Any status text is accepted; this class enforces no set of allowed values.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
