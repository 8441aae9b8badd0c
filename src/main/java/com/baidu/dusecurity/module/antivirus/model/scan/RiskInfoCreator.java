/*
 * Rebuilds a RiskInfo from a parcel by reading fields in exactly the order RiskInfo.writeToParcel
 * writes them, with booleans stored as ints where only 1 means true.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.Parcel;
import android.os.Parcelable;

final class RiskInfoCreator implements Parcelable.Creator<RiskInfo> {
    @Override
    public final RiskInfo createFromParcel(Parcel parcel) {
        RiskInfo riskInfo = new RiskInfo();
        riskInfo.riskType = parcel.readInt();
        riskInfo.ignored = parcel.readInt() == 1;
        riskInfo.deleted = parcel.readInt() == 1;
        riskInfo.enabled = parcel.readInt() == 1;
        riskInfo.verified = parcel.readInt() == 1;

        riskInfo.pkgName = parcel.readString();
        riskInfo.path = parcel.readString();
        riskInfo.lastScanTime = parcel.readLong();

        riskInfo.isApp = parcel.readInt() == 1;
        riskInfo.name = parcel.readString();

        // A count of 0 means nothing follows and the array stays null; otherwise an array of that
        // size is allocated, because readStringArray only fills an array whose length matches the
        // one written.
        int length = parcel.readInt();
        if (length > 0) {
            riskInfo.virusTags = new String[length];
            parcel.readStringArray(riskInfo.virusTags);
        }

        length = parcel.readInt();
        if (length > 0) {
            riskInfo.sampleVirus = new String[length];
            parcel.readStringArray(riskInfo.sampleVirus);
        }
        riskInfo.ignoreDate = parcel.readLong();
        return riskInfo;
    }

    @Override
    public final RiskInfo[] newArray(int size) {
        return new RiskInfo[size];
    }
}
