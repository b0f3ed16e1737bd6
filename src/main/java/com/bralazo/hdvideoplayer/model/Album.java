package com.bralazo.hdvideoplayer.model;

import java.io.Serializable;

public class Album implements Serializable {
    public long id;
    public String title;
    public String path;
    public String folderName;
    public int videoCount;
}
