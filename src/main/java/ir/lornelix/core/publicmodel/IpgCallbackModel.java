/*
 * Carries the bank page's payment callback as a Parcelable. It can be built only from a Parcel,
 * through the protected constructor or CREATOR. writeToParcel and the Parcel constructor must
 * handle the fields in one order: the int status code, then orderId, transactionId, returnAmount
 * and returnRrn.
 */
package ir.lornelix.core.publicmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the bank page reports after a payment; statusCode 200 is a payment the bank accepted.
 */
public class IpgCallbackModel implements Parcelable {
    private int statusCode;
    private String orderId;
    private String transactionId;
    private String returnAmount;
    private String returnRrn;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected IpgCallbackModel(Parcel in) {
        statusCode = in.readInt();
        orderId = in.readString();
        transactionId = in.readString();
        returnAmount = in.readString();
        returnRrn = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<IpgCallbackModel> CREATOR = new Creator<IpgCallbackModel>() {
        @Override
        public IpgCallbackModel createFromParcel(Parcel in) {
            return new IpgCallbackModel(in);
        }

        @Override
        public IpgCallbackModel[] newArray(int size) {
            return new IpgCallbackModel[size];
        }
    };

    public int getStatusCode() {
        return statusCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public String getReturnRrn() {
        return returnRrn;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(orderId);
        dest.writeString(transactionId);
        dest.writeString(returnAmount);
        dest.writeString(returnRrn);
    }
}
