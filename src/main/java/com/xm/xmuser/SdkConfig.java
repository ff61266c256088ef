/*
 * Carries the settings, enabled flag and state callback that XMUserSdk.init hands on to
 * ConfigStore and UserConfigStore, and it is put together through the nested Builder.
 */
package com.xm.xmuser;

import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.api.UserSettings;

public class SdkConfig {

    private boolean enabled;
    private UserSettings settings;
    private Callbacks.StateCallback callback;

    private SdkConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public UserSettings getSettings() {
        return settings;
    }

    public Callbacks.StateCallback getCallback() {
        return callback;
    }

    public static class Builder {

        private boolean enabled;
        private UserSettings settings;
        private Callbacks.StateCallback callback;
        /**
         * Created once in the Builder constructor, and build writes into this object, so repeated
         * build calls return the same instance with its fields overwritten.
         */
        private final SdkConfig config;

        public Builder() {
            this.config = new SdkConfig();
        }

        public Builder setSettings(UserSettings settings) {
            this.settings = settings;
            return this;
        }

        /**
         * Only settings has a setter in this Builder, so enabled and callback are always copied as
         * false and null.
         */
        public SdkConfig build() {

            config.enabled = enabled;
            config.settings = this.settings;
            config.callback = this.callback;

            return config;
        }
    }
}
