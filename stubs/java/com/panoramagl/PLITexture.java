// Stand-in for com.panoramagl.PLITexture of the PanoramaGL library (not served by Maven Central),
// as panorama/PanoNode frees it.
package com.panoramagl;

/**
 * What a panorama shows of its image.
 */
public interface PLITexture {

    /**
     * Frees the texture's bitmap; it shows nothing after this.
     */
    void recycle();
}
