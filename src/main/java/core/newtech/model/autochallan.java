/*
 * Carries ORD_NO, ORD_QTY, DISP_QTY and BALANCE_QTY as strings, together with a list of
 * subAutochallan entries, and implements Parcelable so it can travel in an Android Parcel.
 * writeToParcel writes the four strings, and the Parcel constructor reads them back in the same
 * order; the autosub list is not part of the parcel.
 */
package core.newtech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class autochallan implements Parcelable {
    public String ORD_NO;
    public String ORD_QTY;
    public String DISP_QTY;
    public String BALANCE_QTY;
    /**
     * This list is not written by writeToParcel, so an instance rebuilt through CREATOR has
     * autosub null until setAutosub is called.
     */
    public List<subAutochallan> autosub;


    public autochallan() {
    }

    /**
     * Reads must follow the exact order used in writeToParcel; swapping two lines would, for
     * example, put the ORD_QTY value into ORD_NO.
     */
    protected autochallan(Parcel in) {
        ORD_NO = in.readString();
        ORD_QTY = in.readString();
        DISP_QTY = in.readString();
        BALANCE_QTY = in.readString();
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<autochallan> CREATOR = new Creator<autochallan>() {
        @Override
        public autochallan createFromParcel(Parcel in) {
            return new autochallan(in);
        }

        @Override
        public autochallan[] newArray(int size) {
            return new autochallan[size];
        }
    };

    public String getORD_NO() {
        return ORD_NO;
    }

    public void setORD_NO(String ORD_NO) {
        this.ORD_NO = ORD_NO;
    }

    public String getORD_QTY() {
        return ORD_QTY;
    }

    public void setORD_QTY(String ORD_QTY) {
        this.ORD_QTY = ORD_QTY;
    }

    public String getDISP_QTY() {
        return DISP_QTY;
    }

    public void setDISP_QTY(String DISP_QTY) {
        this.DISP_QTY = DISP_QTY;
    }

    public String getBALANCE_QTY() {
        return BALANCE_QTY;
    }

    public void setBALANCE_QTY(String BALANCE_QTY) {
        this.BALANCE_QTY = BALANCE_QTY;
    }

    public List<subAutochallan> getAutosub() {
        return autosub;
    }

    public void setAutosub(List<subAutochallan> autosub) {
        this.autosub = autosub;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ORD_NO);
        dest.writeString(ORD_QTY);
        dest.writeString(DISP_QTY);
        dest.writeString(BALANCE_QTY);
    }
}
