package com.np.npvideoserver;

/**
 * Empty class; the package and class name are kept as they are and hold no members.
 */
public class npjniapis {
}
