// Stands in for the maker's dependency component: gives the app its cloud server.
package com.arl.shipping.android.ioc;

import com.arl.shipping.android.cloud.CloudServer;

public interface ArlComponent {
    CloudServer cloudServer();
}
