/*
 * Keeps one process-wide PremiumHelper that holds a Configuration, which wraps an AppConfig naming
 * the main activity class. Companion.initialize builds a new instance on every call and replaces
 * any earlier one. getInstance returns the most recent instance, or null if initialize has not yet
 * run. Callers therefore have to initialize before anything reads the configuration.
 */
package com.telriro.premiumhelper;

public final class PremiumHelper {

    private final Configuration configuration;

    private PremiumHelper(Configuration configuration) {
        this.configuration = configuration;
    }

    public final Configuration getConfiguration() {
        return this.configuration;
    }

    public static final class Companion {

        private static PremiumHelper instance;

        public static void initialize(Configuration configuration) {
            // A second call silently replaces the first instance, so earlier references keep the
            // old configuration.
            instance = new PremiumHelper(configuration);
        }

        public static PremiumHelper getInstance() {
            return instance;
        }
    }

    public static final class Configuration {

        private final AppConfig appConfig;

        public Configuration(AppConfig appConfig) {
            this.appConfig = appConfig;
        }

        public final AppConfig getAppConfig() {
            return this.appConfig;
        }
    }

    public static final class AppConfig {

        private final Class<?> mainActivityClass;

        public AppConfig(Class<?> mainActivityClass) {
            this.mainActivityClass = mainActivityClass;
        }

        public final Class<?> getMainActivityClass() {
            return this.mainActivityClass;
        }
    }
}
