/*
 * Describes one image by its id, thumbnail path and source path, plus a selection flag.
 */
package com.fenvatix.kindergarten.data;

import java.io.Serializable;


public class ImageItem implements Serializable {
  /**
   * A fixed serialVersionUID lets serialized instances still be read after compatible changes to
   * the class.
   */
  private static final long serialVersionUID = -7188270558443739436L;
  public String imageId;
  public String thumbnailPath;
  public String sourcePath;
  public boolean isSelected = false;
}
