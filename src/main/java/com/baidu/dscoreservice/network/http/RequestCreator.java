/*
 * Rebuilds Request objects from a Parcel for Android's Parcelable mechanism, and makes arrays of
 * the requested size.
 */
package com.baidu.dscoreservice.network.http;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestCreator implements Parcelable.Creator<Request> {

  @Override
  public final Request createFromParcel(Parcel in) {
    return new Request(in);
  }

  @Override
  public final Request[] newArray(int size) {
    return new Request[size];
  }

}
