/*
 * Factory for the "mg" proxy platform. It creates a new FenreliaSDK on each call and reports fixed
 * name, version and update-time strings.
 */
package com.fenrelia.channel.proxy;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.IProxyPlatform;
import com.fenrelia.mg.FenreliaSDK;

/*
 * 实现对应的SDK工厂
 */
public class FenreliaProxyFactory implements IProxyPlatform {


    /**
     * Every call returns a new FenreliaSDK instance.
     */
    @Override
    public IFenreliaSDK providerProxy() {

        return new FenreliaSDK();
    }

    @Override
    public String providerProxyName() {
        return "mg";
    }

    @Override
    public String providerProxyUpdateTime() {
        return "20230921";
    }

    @Override
    public String providerProxyVersion() {
        return "1";
    }


}
