// Stands in for the Dagger-generated component: a plain builder over ArlServiceModule.
package com.arl.shipping.android.ioc;

import com.arl.shipping.android.cloud.CloudServer;

public final class DaggerArlComponent implements ArlComponent {

    private final ArlServiceModule module;

    private DaggerArlComponent(ArlServiceModule module) {
        this.module = module;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public CloudServer cloudServer() {
        return module.provideCloudServer();
    }

    public static final class Builder {
        private ArlServiceModule module;

        public Builder arlServiceModule(ArlServiceModule module) {
            this.module = module;
            return this;
        }

        public ArlComponent build() {
            // An unset module is not checked here; Dagger's generated build throws
            // IllegalStateException.
            return new DaggerArlComponent(module);
        }
    }
}
