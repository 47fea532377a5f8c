/*
 * Parcelable payman whose bank travels as a Serializable. The parcel constructor must read code,
 * id and bank in exactly the order writeToParcel writes them; otherwise the fields get mixed up.
 * Instances are made only through CREATOR.
 */
package sdk.internal.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.lornelix.core.publicmodel.BankModel;

/**
 * A direct debit agreement (payman) of the user with one bank.
 */
public class PaymanModel implements Parcelable {
    public String paymanCode;
    public String paymanId;
    public BankModel bank;

    protected PaymanModel(Parcel in) {
        paymanCode = in.readString();
        paymanId = in.readString();
        // The cast assumes this slot holds a BankModel, as writeToParcel puts it there.
        bank = (BankModel) in.readSerializable();
    }

    public static final Creator<PaymanModel> CREATOR = new Creator<PaymanModel>() {
        @Override
        public PaymanModel createFromParcel(Parcel in) {
            return new PaymanModel(in);
        }

        @Override
        public PaymanModel[] newArray(int size) {
            return new PaymanModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymanCode);
        dest.writeString(paymanId);
        dest.writeSerializable(bank);
    }
}
