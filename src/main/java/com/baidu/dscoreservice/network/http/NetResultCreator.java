/*
 * Rebuilds an HttpResult from a parcel by reading an int code and then a string message, so the
 * writer must use the same order.
 */
package com.baidu.dscoreservice.network.http;

import android.os.Parcel;
import android.os.Parcelable;

final class NetResultCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    HttpResult result = new HttpResult();
    result.code = in.readInt();
    result.message = in.readString();
    return result;
  }

  @Override
  public final Object[] newArray(int size) {
    return new HttpResult[size];
  }

}
