/*
 * Holds one ad app's fields. parseList fills them with Gson from the server's JSON array, and the
 * object is passed between screens as a Parcelable. writeToParcel and CREATOR must keep the same
 * field order, and copy clones an AppInfo by running it through that pair. toBitmap is a separate
 * helper that draws a Drawable at a chosen size.
 */
package com.brarofen.ads.sdk.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One ad app as the ad server lists it. The field names are the keys of the server's JSON.
 */
public class AppInfo implements Parcelable {
  public String packageName;
  public int id;
  public String title;
  public String iconUrl;
  public String trackUrl;
  public String downloadUrl;
  public String description;
  public String[] screenshots;
  public int downloadCount;
  public float rating;
  public boolean superior;
  public int rank;

  public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
    @Override
    public AppInfo createFromParcel(Parcel in) {
      // Reads the fields in exactly the order writeToParcel writes them. A new field has to be
      // added at the same place in both.
      AppInfo info = new AppInfo();
      info.packageName = in.readString();
      info.id = in.readInt();
      info.title = in.readString();
      info.iconUrl = in.readString();
      info.trackUrl = in.readString();
      info.downloadUrl = in.readString();
      info.description = in.readString();
      info.screenshots = in.createStringArray();
      info.downloadCount = in.readInt();
      info.rating = in.readFloat();
      // Written as 1 or 0 with writeInt, so any non-zero value reads back as true.
      info.superior = in.readInt() != 0;
      info.rank = in.readInt();
      return info;
    }

    @Override
    public AppInfo[] newArray(int size) {
      return new AppInfo[size];
    }
  };

  /**
   * The list is the server's JSON array of apps. Returns null when the text is not such an array.
   */
  public static List parseList(String json) {
    try {
      AppInfo[] apps = new Gson().fromJson(json, AppInfo[].class);
      // Gson gives null for empty input, and that null is returned as is. The array is copied into
      // an ArrayList because the list from Arrays.asList cannot grow.
      return apps == null ? null : new ArrayList(Arrays.asList(apps));
    } catch (JsonParseException e) {
      return null;
    }
  }

  public static AppInfo copy(AppInfo info) {
    // The parcel comes from a pool. The finally block recycles it even when reading throws.
    Parcel parcel = Parcel.obtain();
    try {
      info.writeToParcel(parcel, 0);
      // Rewinds the parcel so that createFromParcel reads what was just written.
      parcel.setDataPosition(0);
      return CREATOR.createFromParcel(parcel);
    } finally {
      parcel.recycle();
    }
  }

  /**
   * A width or height of 0 or less takes the drawable's own size.
   */
  public static Bitmap toBitmap(Drawable drawable, int width, int height) {
    // When both sizes are unset, a BitmapDrawable's own bitmap is returned directly, so the caller
    // shares it with the drawable.
    if (width <= 0 && height <= 0 && drawable instanceof BitmapDrawable
        && ((BitmapDrawable) drawable).getBitmap() != null) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // Drawables with no intrinsic size report -1, and createBitmap needs a positive size. For
    // example, width 0 with an intrinsic width of -1 becomes 1.
    width = width > 0 ? width : Math.max(1, drawable.getIntrinsicWidth());
    height = height > 0 ? height : Math.max(1, drawable.getIntrinsicHeight());
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // The drawable is scaled to fill the whole bitmap.
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(packageName);
    out.writeInt(id);
    out.writeString(title);
    out.writeString(iconUrl);
    out.writeString(trackUrl);
    out.writeString(downloadUrl);
    out.writeString(description);
    out.writeStringArray(screenshots);
    out.writeInt(downloadCount);
    out.writeFloat(rating);
    out.writeInt(superior ? 1 : 0);
    out.writeInt(rank);
  }
}
