package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class AutoRotateNetworkImageView extends NetworkImageView {

  public AutoRotateNetworkImageView(Context context) {
    super(context);
  }

  public AutoRotateNetworkImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoRotateNetworkImageView(Context context, AttributeSet attrs,
  int defStyle) {
    super(context, attrs, defStyle);
  }

  private Bitmap rotateIfNeeded(Bitmap bitmap) {
    if (bitmap != null) {
      int width = getWidth();
      int height = getHeight();

      if (width > 0 && height > 0) {
        if (Integer.signum(width - height) != Integer.signum(bitmap.getWidth() - bitmap
                .getHeight())) {
          bitmap = rotateBitmap(bitmap, 90);
        }
      }
    }

    return bitmap;
  }

  public static Bitmap rotateBitmap(final Bitmap src, final int rotation) {
    if (rotation == 0 || src == null) {
      return src;
    }

    Matrix matrix = new Matrix();
    matrix.setRotate(rotation, (float) src.getWidth() / 2, (float) src.getHeight() / 2);

    try {
      Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
      return src == dest ? src : dest;
    } catch (OutOfMemoryError e) {
      return src;
    }
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(rotateIfNeeded(bm));
  }

}
