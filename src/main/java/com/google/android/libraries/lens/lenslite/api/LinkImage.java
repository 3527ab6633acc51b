/*
 * Holds one image source (an android.media.Image, a Bitmap or an ImageBuffer) in optional fields
 * that start absent, along with its size and rotation. create wraps an Image, close releases
 * whichever closeable source is present, and getRotation reports the rotation given at creation.
 */
package com.google.android.libraries.lens.lenslite.api;

import android.graphics.Bitmap;
import android.media.Image;
import android.support.annotation.Keep;

import lenslite.AbsentValue;
import lenslite.BaseUtils;
import lenslite.ImageBuffer;
import lenslite.OptionalValue;

/**
 * An image that wraps an android.media.Image, a bitmap or an image buffer.
 */
@Keep
public final class LinkImage {
  public OptionalValue<Bitmap> bitmap = (OptionalValue) AbsentValue.INSTANCE;
  public OptionalValue<Image> image = (OptionalValue) AbsentValue.INSTANCE;
  public OptionalValue<ImageBuffer> imageBuffer = (OptionalValue) AbsentValue.INSTANCE;
  private final OptionalValue<Integer> height;
  private final OptionalValue<Integer> rotation;
  public final int imageType;

  /**
   * Width and height are read from the Image itself; rotation is stored as given, and imageType
   * becomes 2.
   */
  @Keep
  public static LinkImage create(Image image, int rotation) {
    LinkImage outputImage =
      new LinkImage(OptionalValue.of(image.getWidth()), OptionalValue.of(image.getHeight()),
          OptionalValue.of(rotation), 2);
    outputImage.image = OptionalValue.of(image);
    return outputImage;
  }

  /**
   * Checks the Image before the buffer, so at most one of them is closed; a Bitmap is never
   * released here.
   */
  @Keep
  public final void close() {
    if (image.isPresent()) {
      image.get().close();
    } else if (imageBuffer.isPresent()) {
      imageBuffer.get().close();
    }
  }

  public final int getRotation() {
    BaseUtils.checkState(height.isPresent());
    return rotation.get();
  }

  private LinkImage(OptionalValue<Integer> width, OptionalValue<Integer> height,
      OptionalValue<Integer> rotation, int imageType) {
    this.height = height;
    this.rotation = rotation;
    this.imageType = 2;
  }
}
