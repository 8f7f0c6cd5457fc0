/*
 * Colour pass with no uniforms of its own: only the base class's texture setup and quad draw run,
 * so there is nothing to configure.
 */
package com.tortarex.filtersdk.egl.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;

/**
 * Snaps the frame to the four colours of an old CGA screen (black, white, cyan, magenta), in coarse
 * blocks.
 */
public class GlCGAColorspaceFilter extends GlFilter {

    public GlCGAColorspaceFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageCGAColorspaceFilter.CGACOLORSPACE_FRAGMENT_SHADER);
    }
}
