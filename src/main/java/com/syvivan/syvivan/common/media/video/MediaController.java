package com.syvivan.syvivan.common.media.video;

public class MediaController {
}
