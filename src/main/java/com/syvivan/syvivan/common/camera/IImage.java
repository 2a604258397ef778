package com.syvivan.syvivan.common.camera;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
