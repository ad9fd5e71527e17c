/*
 * Holds one service entry as Strings: description, amount, title, service code, minimum duration
 * and a checked marker. The constructor sets them, and getters and setters expose them.
 */
package app.beldafen.com.getafix.modules;

public class ServiceDetails
{
    private String mDesc,mAmount;
    private String mTitle,mServiceCode,mMinimumDuration;
    /**
     * The checked marker is text, not a boolean, and nothing in this class interprets it.
     */
    private String misChecked;


    /**
     * Parameter order differs from field order: the third argument, pMN, becomes misChecked and
     * the fourth is the title. Callers must pass the checked marker before the title.
     */
    public ServiceDetails(String pDesc, String pAmount, String pMN,
                          String pTitle, String pServiceCode, String pMinimumDuration)
    {
        mDesc = pDesc;
        mAmount = pAmount;
        mTitle = pTitle;
        misChecked = pMN;
        mServiceCode = pServiceCode;
        mMinimumDuration = pMinimumDuration;
    }


    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmAmount() {
        return mAmount;
    }

    public void setmAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getMisChecked() {
        return misChecked;
    }

    public void setMisChecked(String misChecked) {
        this.misChecked = misChecked;
    }

    public String getmServiceCode() {
        return mServiceCode;
    }

    public void setmServiceCode(String mServiceCode) {
        this.mServiceCode = mServiceCode;
    }

    public String getmMinimumDuration() {
        return mMinimumDuration;
    }

    public void setmMinimumDuration(String mMinimumDuration) {
        this.mMinimumDuration = mMinimumDuration;
    }
}
