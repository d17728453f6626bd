/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves.
 * The media picker is a device UI, so the stand-in is plain; see PictureSelector.
 * Holds the last picker request made with forResult (what a real picker would have been asked
 * for), so a test can see it and answer through onActivityResult. requestCode is -1 until then.
 */
package com.luck.picture.lib.config;

public final class PictureSelectionConfig {

    private static final PictureSelectionConfig INSTANCE = new PictureSelectionConfig();

    /** Theme of the picker screens; 0 is the default look. */
    public int themeStyleId;

    public int requestCode = -1;
    /** PictureMimeType.ofAll(), ofImage() or ofVideo(). */
    public int chooseMode;
    /** PictureConfig.SINGLE or MULTIPLE. */
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum;
    public boolean isCompress;
    public boolean enableCrop;

    private PictureSelectionConfig() {
    }

    public static PictureSelectionConfig getInstance() {
        return INSTANCE;
    }
}
