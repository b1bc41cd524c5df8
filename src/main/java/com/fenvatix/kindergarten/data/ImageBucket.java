/*
 * Groups image items under a bucket name, with a count and a selection flag; nothing here keeps
 * count in step with imageList.
 */
package com.fenvatix.kindergarten.data;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public boolean selected = false;
  public List<ImageItem> imageList;
}
