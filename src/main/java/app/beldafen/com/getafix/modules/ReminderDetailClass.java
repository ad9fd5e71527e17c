/*
 * Carries one reminder's seven text values, set once by the constructor. Getters expose six of
 * them; business_login_id has no getter, so only code in this package can read it, through the
 * package-private field.
 */
package app.beldafen.com.getafix.modules;

/**
 * Holds one sales reminder (task) of a deal, as read from the reminders listing.
 */
public class ReminderDetailClass {
    String business_login_id;
    String deal_code;
    String task_type;
    String task_desc;
    String start_datetime;
    String end_datetime;
    String status;

    /**
     * Takes the values in field order and stores them unchanged. No value is checked, so null and
     * date text in any format pass through exactly as given.
     */
    public ReminderDetailClass(String business_login_id, String deal_code, String task_type, String task_desc,
                               String start_datetime, String end_datetime, String status) {
        this.business_login_id = business_login_id;
        this.deal_code = deal_code;
        this.task_type = task_type;
        this.task_desc = task_desc;
        this.start_datetime = start_datetime;
        this.end_datetime = end_datetime;
        this.status = status;
    }

    public String getDeal_code() {
        return deal_code;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public String getStart_datetime() {
        return start_datetime;
    }

    public String getEnd_datetime() {
        return end_datetime;
    }

    public String getStatus() {
        return status;
    }
}
