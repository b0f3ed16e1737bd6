/*
 * Serializable record of one video, with all fields public and mutable; duration and size are kept
 * as display strings.
 */
package com.bralazo.hdvideoplayer.model;

import java.io.Serializable;

public class Video implements Serializable {
    public long id;
    public String bucketId;
    public String bucketName;
    public String title;
    public String path;
    public String thumbnailUri;
    public String duration;
    public String size;
    public boolean selected;
}
