package com.np.npvideoserver;

/**
 * Empty class with no members.
 */
public class npjniapis {
}
