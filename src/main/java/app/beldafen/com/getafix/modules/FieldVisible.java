/*
 * Holds one field's display rules as 17 strings: a category and field name, mandatory and visible
 * flags, default and limit values, and hide or read-only lists for single users and for groups.
 * The constructor sets every field in declaration order, and each field then has a plain getter
 * and setter. No method interprets a rule, so any decision about hiding a field or making it
 * read-only is left to the code that reads these values.
 */
package app.beldafen.com.getafix.modules;

/**
 * Fields have package access, so classes in this package can bypass the accessors; without an
 * override of toString, equals or hashCode, Object's identity-based behaviour applies.
 */
public class FieldVisible {
    String id;
    String category;
    String field_name;
/**
 * Kept separate from default_value; the class ties neither value to is_visible.
 */
String default_hidden_value;
    String is_mandatory;
    String is_visible;
    String default_value;
    /**
     * Both limits are text, so nothing checks that min_value is at most max_value or that
     * default_value falls between them.
     */
    String min_value;
    String max_value;
    /**
     * Each inclusion list has an opposite "not" list, and this class does not resolve a conflict
     * when one user appears in both.
     */
    String hiddenfor;
    String readonlyfor;
    String nothiddenfor;
    String notreadonlyfor;
    /**
     * The group lists mirror the per-user lists, and no precedence between user and group entries
     * is defined here.
     */
    String hiddenforgroup;
    String nothiddenforgroup;
    String readonlyforgroup;
    String notreadonlyforgroup;

    /**
     * All 17 parameters are Strings assigned by position, so a misordered call compiles and stores
     * swapped values without any error.
     */
    public FieldVisible(String id, String category, String field_name, String default_hidden_value, String is_mandatory, String is_visible, String default_value, String min_value, String max_value, String hiddenfor, String readonlyfor, String nothiddenfor, String notreadonlyfor, String hiddenforgroup, String nothiddenforgroup, String readonlyforgroup, String notreadonlyforgroup) {
        this.id = id;
        this.category = category;
        this.field_name = field_name;
        this.default_hidden_value = default_hidden_value;
        this.is_mandatory = is_mandatory;
        this.is_visible = is_visible;
        this.default_value = default_value;
        this.min_value = min_value;
        this.max_value = max_value;
        this.hiddenfor = hiddenfor;
        this.readonlyfor = readonlyfor;
        this.nothiddenfor = nothiddenfor;
        this.notreadonlyfor = notreadonlyfor;
        this.hiddenforgroup = hiddenforgroup;
        this.nothiddenforgroup = nothiddenforgroup;
        this.readonlyforgroup = readonlyforgroup;
        this.notreadonlyforgroup = notreadonlyforgroup;
    }

    /**
     * Each getter returns the stored reference unchanged, null included, and each setter replaces
     * one field with no checks.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public String getDefault_hidden_value() {
        return default_hidden_value;
    }

    public void setDefault_hidden_value(String default_hidden_value) {
        this.default_hidden_value = default_hidden_value;
    }

    public String getIs_mandatory() {
        return is_mandatory;
    }

    public void setIs_mandatory(String is_mandatory) {
        this.is_mandatory = is_mandatory;
    }

    public String getIs_visible() {
        return is_visible;
    }

    public void setIs_visible(String is_visible) {
        this.is_visible = is_visible;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public String getMin_value() {
        return min_value;
    }

    public void setMin_value(String min_value) {
        this.min_value = min_value;
    }

    public String getMax_value() {
        return max_value;
    }

    public void setMax_value(String max_value) {
        this.max_value = max_value;
    }

    public String getHiddenfor() {
        return hiddenfor;
    }

    public void setHiddenfor(String hiddenfor) {
        this.hiddenfor = hiddenfor;
    }

    public String getReadonlyfor() {
        return readonlyfor;
    }

    public void setReadonlyfor(String readonlyfor) {
        this.readonlyfor = readonlyfor;
    }

    public String getNothiddenfor() {
        return nothiddenfor;
    }

    public void setNothiddenfor(String nothiddenfor) {
        this.nothiddenfor = nothiddenfor;
    }

    public String getNotreadonlyfor() {
        return notreadonlyfor;
    }

    public void setNotreadonlyfor(String notreadonlyfor) {
        this.notreadonlyfor = notreadonlyfor;
    }

    public String getHiddenforgroup() {
        return hiddenforgroup;
    }

    public void setHiddenforgroup(String hiddenforgroup) {
        this.hiddenforgroup = hiddenforgroup;
    }

    public String getNothiddenforgroup() {
        return nothiddenforgroup;
    }

    public void setNothiddenforgroup(String nothiddenforgroup) {
        this.nothiddenforgroup = nothiddenforgroup;
    }

    public String getReadonlyforgroup() {
        return readonlyforgroup;
    }

    public void setReadonlyforgroup(String readonlyforgroup) {
        this.readonlyforgroup = readonlyforgroup;
    }

    public String getNotreadonlyforgroup() {
        return notreadonlyforgroup;
    }

    public void setNotreadonlyforgroup(String notreadonlyforgroup) {
        this.notreadonlyforgroup = notreadonlyforgroup;
    }
}
