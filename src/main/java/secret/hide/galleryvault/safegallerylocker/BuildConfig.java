package secret.hide.galleryvault.safegallerylocker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
