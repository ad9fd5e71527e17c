/*
 * Holds one condition entry (type, description and a selected marker) as strings, each with a
 * getter and setter.
 */
package app.beldafen.com.getafix.modules;

public class CarConditionTempClass {
    private String condition_type;
    private String condition_desc;
    /**
     * This is a String, not a boolean; any text is accepted and no value is checked here.
     */
    private String selected;

    public CarConditionTempClass(String condition_type, String condition_desc, String selected) {
        this.condition_type = condition_type;
        this.condition_desc = condition_desc;
        this.selected = selected;
    }

    public String getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(String condition_type) {
        this.condition_type = condition_type;
    }

    public String getCondition_desc() {
        return condition_desc;
    }

    public void setCondition_desc(String condition_desc) {
        this.condition_desc = condition_desc;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
