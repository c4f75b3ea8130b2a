/*
 * Channel factory, which KYPlatform builds by reflection through its no-argument constructor,
 * using only providerProxy().
 */
package com.fenrelia;

/*
 * 渠道SDK工厂：KYPlatform 按渠道配置中的类名创建它，再由它创建渠道适配器
 */
public interface IProxyPlatform {

    IFenreliaSDK providerProxy();

    String providerProxyName();

    String providerProxyUpdateTime();

    String providerProxyVersion();
}
