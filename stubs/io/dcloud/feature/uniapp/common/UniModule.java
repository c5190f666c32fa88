// Stand-in for the uni-app runtime, which no registry serves: the base of a native module.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    /** The page this module instance serves; the host sets it when it creates the module. */
    public UniSDKInstance mWXSDKInstance;

    public void onActivityDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
