package config;

/** Build-wide settings. */
public final class AppConfig {
    /** The configuration revision; 0 is the only one. */
    public static final int value = 0;
}
