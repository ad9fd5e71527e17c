/*
 * Holds one treatment entry tied to a job as Strings: the team leader's login id, the job code,
 * the treatment's code, name and category, and whether it is done. The constructor sets the six
 * values, and getters and setters read and replace them.
 */
package app.beldafen.com.getafix.modules;

public class TreatmentDetail
{
    String team_leader_login_id;
    String job_code;
    String treatment_code;

    String treatment_name;
    /**
     * The done state is text, so callers must compare strings to test it, and no set of allowed
     * values is enforced.
     */
    String is_done;
    String treatment_category;

    /**
     * Every parameter is a String, so argument order matters. Here is_done comes before
     * treatment_category, the reverse of TreatmentMaster's constructor, and a swapped pair still
     * compiles.
     */
    public TreatmentDetail(String team_leader_login_id, String job_code, String treatment_code,
                           String treatment_name, String is_done, String treatment_category) {
        this.team_leader_login_id = team_leader_login_id;
        this.job_code = job_code;
        this.treatment_code = treatment_code;
        this.treatment_name = treatment_name;
        this.is_done = is_done;
        this.treatment_category = treatment_category;
    }

    public String getTeam_leader_login_id() {
        return team_leader_login_id;
    }

    public void setTeam_leader_login_id(String team_leader_login_id) {
        this.team_leader_login_id = team_leader_login_id;
    }

    public String getJob_code() {
        return job_code;
    }

    public void setJob_code(String job_code) {
        this.job_code = job_code;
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

    public String getIs_done() {
        return is_done;
    }

    public void setIs_done(String is_done) {
        this.is_done = is_done;
    }


    public String getTreatment_category() {
        return treatment_category;
    }

    public void setTreatment_category(String treatment_category) {
        this.treatment_category = treatment_category;
    }
}
