/*
 * Holds one treatment definition as four Strings: code, name, category and a done marker. They are
 * set in the constructor and read or replaced through getters and setters.
 */
package app.beldafen.com.getafix.modules;

public class TreatmentMaster
{
    String treatment_code;
    String treatment_name;
    String treatment_category;
    String is_done;

    /**
     * Argument order is code, name, category, then is_done, unlike TreatmentDetail, where is_done
     * comes before the category. All four are Strings, so a mix-up still compiles.
     */
    public TreatmentMaster(String treatment_code, String treatment_name, String treatment_category, String is_done) {
        this.treatment_code = treatment_code;
        this.treatment_name = treatment_name;
        this.treatment_category = treatment_category;
        this.is_done = is_done;
    }

    public String getTreatment_code() {
        return treatment_code;
    }

    public void setTreatment_code(String treatment_code) {
        this.treatment_code = treatment_code;
    }

    public String getTreatment_name() {
        return treatment_name;
    }

    public void setTreatment_name(String treatment_name) {
        this.treatment_name = treatment_name;
    }

    public String getTreatment_category() {
        return treatment_category;
    }

    public void setTreatment_category(String treatment_category) {
        this.treatment_category = treatment_category;
    }

    public String getIs_done() {
        return is_done;
    }

    public void setIs_done(String is_done) {
        this.is_done = is_done;
    }
}
