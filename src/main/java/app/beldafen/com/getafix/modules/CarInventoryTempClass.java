/*
 * Holds one inventory entry (description, value and a selected marker) as strings, each with a
 * getter and setter.
 */
package app.beldafen.com.getafix.modules;

public class CarInventoryTempClass {
    private String inventory_desc;
    private String inventory_value;
    private String selected;

    /**
     * Arguments are taken in the order description, value, selected. All are Strings, so swapped
     * arguments still compile.
     */
    public CarInventoryTempClass(String inventory_desc, String inventory_value, String selected) {
        this.inventory_desc = inventory_desc;
        this.inventory_value = inventory_value;
        this.selected = selected;
    }

    public String getInventory_desc() {
        return inventory_desc;
    }

    public void setInventory_desc(String inventory_desc) {
        this.inventory_desc = inventory_desc;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getInventory_value() {
        return inventory_value;
    }

    public void setInventory_value(String inventory_value) {
        this.inventory_value = inventory_value;
    }
}
