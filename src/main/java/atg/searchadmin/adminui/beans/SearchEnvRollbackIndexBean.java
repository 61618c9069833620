/*
 * Holds eight plain read/write properties; each getter returns exactly what its setter last
 * stored, with no checks, so nulls and negative sizes pass through unchanged.
 */
package atg.searchadmin.adminui.beans;

public class SearchEnvRollbackIndexBean {
    private String  mId;

    private boolean mChecked;

    private boolean mDisabled;

    private String  mName;

    private String  mCurrentIndex;

    /**
     * Start and end are kept as strings, so nothing here parses them or checks their order.
     */
    private String  mStart;

    private String  mEnd;

    /**
     * Stays 0 until setSize is called.
     */
    private int     mSize;

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/beans/SearchEnvRollbackIndexBean.java#2 $$Change: 768601 $";


    public String getId() {
        return mId;
    }

    /**
     * The parameter shadows the field, so the this qualifier is what makes the value reach the
     * field instead of being assigned to itself.
     */
    public void setId(String mId) {
        this.mId = mId;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The this qualifier is needed here too, because the parameter shadows the field.
     */
    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(String currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public String getStart() {
        return mStart;
    }

    public void setStart(String start) {
        mStart = start;
    }

    public String getEnd() {
        return mEnd;
    }

    public void setEnd(String end) {
        mEnd = end;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
    }
}
