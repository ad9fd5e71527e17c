/*
 * Pairs a treatment code and name with a real boolean done flag. Code and name have no setters, so
 * only the flag can change after construction, through setDone.
 */
package app.beldafen.com.getafix.modules;

public class TreatmentWrapper {

    private String treatmentCode;
    private String treatmentName;
    private boolean isDone;

    public TreatmentWrapper(String treatmentCode, String treatmentName, boolean isDone) {
        this.treatmentCode = treatmentCode;
        this.treatmentName = treatmentName;
        this.isDone = isDone;
    }

    public String getTreatmentCode() {
        return treatmentCode;
    }

    public String getTreatmentName() {
        return treatmentName;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }
}
