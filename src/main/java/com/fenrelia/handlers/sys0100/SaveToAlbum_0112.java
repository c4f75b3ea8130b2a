package com.fenrelia.handlers.sys0100;

import com.fenrelia.handlers.image0800.SavePicture_806;

/**
 * Copies the image at {"path":""} into the pictures folder, as SavePicture_806 does; the outcome
 * comes back under this handler's code.
 */
public class SaveToAlbum_0112 extends SavePicture_806 {
}
