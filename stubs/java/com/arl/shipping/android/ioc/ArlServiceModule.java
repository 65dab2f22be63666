// Stands in for the maker's dependency module: provides the cloud server at the given server path.
package com.arl.shipping.android.ioc;

import android.app.Application;

import com.arl.shipping.android.cloud.CloudServer;

public class ArlServiceModule {

    private final CloudServer server;

    public ArlServiceModule(String serverPath, Application app) {
        server = new CloudServer(serverPath);
    }

    CloudServer provideCloudServer() {
        return server;
    }
}
