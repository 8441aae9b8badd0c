package com.baidu.dscoreservice.network.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a request: code 1 success, 2 cancelled, 4 cancelled for the network type, 8
 * timeout, 16 network error, 32 HTTP error, 64 local IO error; message is the body, the saved
 * file's path or the error text.
 */
public final class HttpResult implements Parcelable {
    public static final Parcelable.Creator<HttpResult> CREATOR = new NetResultCreator();

    public int code;
    public String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }
}
