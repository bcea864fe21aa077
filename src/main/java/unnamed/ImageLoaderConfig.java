package unnamed;

/**
 * Image-loading settings: the kinds of picture ImageLoader decodes.
 */
public class ImageLoaderConfig {

    /** TYPE_0 keeps transparency (avatars); TYPE_1 is an opaque picture (ads, photos). */
    public enum ImageType { TYPE_0, TYPE_1 }
}
