/*
 * Parcelable description of one HTTP call: the URL, an optional download name or upload path, body
 * parts, headers, form parameters, the timeout value, and callbacks carried as binders.
 * writeToParcel and the Parcel constructor must keep the fields in the same order, because the
 * parcel holds no field names.
 */
package com.baidu.dscoreservice.network.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.HashMap;
import java.util.UUID;

public final class Request implements Parcelable {

  public static final Creator CREATOR = new RequestCreator();

  public int timeout;
  public String requestId;
  public String url;
  public String fileName;  //for download
  public String filePath; //for upload
  public Pair<String, String> textPart;
  public byte[] bytes;
  public HashMap headers;
  public HashMap formParams;
  public ICallBack listener;
  public IProgressCallBack progress;

  public Request() {
    // A random UUID, which NetWorkService sets as the call's tag so that cancel can find it.
    requestId = UUID.randomUUID().toString();
    headers = new HashMap();
    formParams = new HashMap();
    timeout = 4094;
  }

  public Request(Parcel in) {
    requestId = in.readString();
    url = in.readString();
    fileName = in.readString();
    filePath = in.readString();
    // setTextPart ignores a null part, so the two nulls written for a missing textPart leave it
    // null.
    setTextPart(in.readString(), in.readString());
    int byteSize = in.readInt();
    // The writer sends -1 for a null or empty array, so an empty array arrives as null.
    if (byteSize > 0) {
      byte[] bytes = new byte[byteSize];
      // readByteArray reads the length prefix that writeByteArray wrote, and it must equal the
      // size allocated from the explicit count.
      in.readByteArray(bytes);
      this.bytes = bytes;
    }
    headers = in.readHashMap(HashMap.class.getClassLoader());
    formParams = in.readHashMap(HashMap.class.getClassLoader());
    timeout = in.readInt();
    listener = ICallBackStub.asInterface(in.readStrongBinder());
    progress = IProgressCallBackStub.asInterface(in.readStrongBinder());
  }

  public final Request setTextPart(String part, String mediaType) {
    if (part != null) {
      textPart = new Pair<>(part, mediaType);
    }
    return this;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeString(requestId);
    dest.writeString(url);
    dest.writeString(fileName);
    dest.writeString(filePath);
    if (textPart != null) {
      dest.writeString(textPart.first);
      dest.writeString(textPart.second);
    } else {
      dest.writeString(null);
      dest.writeString(null);
    }
    if (bytes != null && bytes.length > 0) {
      dest.writeInt(bytes.length);
      dest.writeByteArray(bytes);
    } else {
      dest.writeInt(-1);
    }
    dest.writeMap(headers);
    dest.writeMap(formParams);
    dest.writeInt(timeout);
    // A missing callback is written as a null binder, which keeps both binder slots in fixed
    // positions for the reader.
    dest.writeStrongBinder(listener != null ? listener.asBinder() : null);
    dest.writeStrongBinder(progress != null ? progress.asBinder() : null);
  }

}
